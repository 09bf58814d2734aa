/*
 * Works out which remote interfaces an object class exposes and stores them in the interface list
 * inherited from InterfaceType. When built from a class, initInterfaceTypes walks that class and
 * its superclasses and keeps only the most specific remote interfaces. It skips Remote itself,
 * interfaces that do not extend Remote, and cluster-only interfaces. When built from an interface
 * list and a proxy constructor, the list is already set, so initialization returns at once.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.reflect.InterfaceType;

import java.lang.reflect.Constructor;
import java.rmi.Remote;

public class RMIInterfaceType extends InterfaceType{
  static final Class  JAVA_RMI_REMOTE     = Remote.class;
  
  /** Interfaces that are cluster-only; these are skipped. */
  static final Class  CLUSTER_ONLY        = ClusterOnly.class;
   
  /**
   * Stays null when the object is built from an interface list.
   */
  private Class  m_objectType;
  
  
  public RMIInterfaceType(Class objectType){
    m_objectType = objectType;
  }
  
  
  public RMIInterfaceType(Class[] interfaces, Constructor proxyConstructor){
    super(interfaces, proxyConstructor);
  }

  public Class getObjectType(){
    return m_objectType;
  }
  
  public void initInterfaceTypes() {
    if (getInterfaces() != null) {
      return;
    }
    
    // Starts with room for three entries and grows by one slot each time it is full.
    Class[] tempInterfaces = new Class[3];
    int  count = 0;
    
    // Stops at Object; getInterfaces returns only the interfaces each class declares directly, so
    // those reached only through a superinterface are not examined.
    for ( Class current = m_objectType; 
          current != Object.class; current = current.getSuperclass() ) {
      Class[] objectInterfaces = current.getInterfaces();

      for ( int i=0; i<objectInterfaces.length; i++) {
        // skip if java.rmi.Remote itself, not a remote interface,
        // or a cluster-only interface
        if (objectInterfaces[i] == JAVA_RMI_REMOTE 
            || !JAVA_RMI_REMOTE.isAssignableFrom( objectInterfaces[i] )
            || CLUSTER_ONLY.isAssignableFrom(objectInterfaces[i])) 
          continue;
         //else, process interfaces
        
        boolean contains = false;
        
        // Keeps only the most specific member of a related pair. A kept supertype is replaced by
        // the new subtype, and a new supertype of a kept entry is dropped. For example, with A
        // extends Remote and B extends A, seeing A and then B leaves only B.
        for ( int y=0; y<count; y++ ) {
          if ( tempInterfaces[y].isAssignableFrom(objectInterfaces[i]) ) {
            tempInterfaces[y] = objectInterfaces[i];
            contains = true;
            break;
          } else if ( objectInterfaces[i].isAssignableFrom(tempInterfaces[y]) ) {
            contains = true;
            break;
          }
        }
        
        if ( !contains ) {
          if (count >= tempInterfaces.length) {
            Class[] oldInterfaces = tempInterfaces;
            tempInterfaces = new Class[oldInterfaces.length+1];
            System.arraycopy(oldInterfaces, 0, tempInterfaces, 0, oldInterfaces.length);
          }
          
          tempInterfaces[count++] = objectInterfaces[i];
        }
      }
    }
    
    // Trims the result to the exact count, since the working array may have spare slots.
    interfaces = new Class[count];
    System.arraycopy(tempInterfaces, 0, interfaces, 0, count);
  }
  
  public String toString() {
    StringBuffer sb = new StringBuffer("RMIInterfaceType[ ");
    sb.append("proxyConstructor=").append(getProxyConstructor());

    sb.append("  interfaces={");
    for ( int i=0; i<interfaces.length; i++) {
      if ( i != 0 ) {
        sb.append(',');
      }
      sb.append( interfaces[i].getName() );
    }
    sb.append('}');

    sb.append(']');
    return sb.toString();
  }

  
  //a shortcut for the common case of an exact type match.
  boolean matchesType(Class type){
    return m_objectType == type;
  }
}
