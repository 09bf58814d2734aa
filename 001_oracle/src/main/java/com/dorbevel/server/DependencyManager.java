/*
 * Injects JNDI values into a client class. initialize gathers each kind of reference from the
 * archive's config delegate; resolveDependencies then looks each one up under java:comp/env in the
 * given context. It writes the value into every injection target whose class is the target class
 * or one of its superclasses. initialize must run first, or the list is empty and nothing is
 * injected. A target is a declared field of the target's name, else a one-argument declared method
 * named set plus that name capitalized. Every failure is raised as an InstantiationException
 * naming the reference and the target.
 */
package com.dorbevel.server;

import com.dorbevel.server.deployment.ApplicationClientArchive;
import com.dorbevel.server.deployment.EnvironmentEntry;
import com.dorbevel.server.deployment.InjectableReference;
import com.dorbevel.server.deployment.InjectionTarget;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import oracle.oc4j.configuration.J2EEContextConfigDelegate;

/**
 * Injects the java:comp/env values of a module's references into the fields and setters of a
 * class and its superclasses that the references name as injection targets.
 */
public class DependencyManager
{
  private final ApplicationClientArchive archive;
  private final Class targetClass;
  /**
   * Filled only by initialize; each call adds all references again, so their targets would be
   * injected again.
   */
  private final List<InjectableReference> references = new ArrayList<InjectableReference>();

  public DependencyManager(ApplicationClientArchive archive, Class targetClass)
  {
    this.archive = archive;
    this.targetClass = targetClass;
  }

  /**
   * Collects the references of every kind the descriptor holds.
   */
  public void initialize()
  {
    J2EEContextConfigDelegate config = archive.getConfigDelegate();
    references.addAll(config.getEnvironmentEntries());
    references.addAll(config.getEJBReferences());
    references.addAll(config.getResourceReferences());
    references.addAll(config.getResourceEnvironmentReferences());
    references.addAll(config.getDestinationReferences());
    references.addAll(config.getServiceReferences());
    references.addAll(config.getPersistenceUnitReferences());
    references.addAll(config.getPersistenceContextReferences());
  }

  /**
   * Looks each reference up as java:comp/env/name in the context and injects the value into each
   * target of the class; a null instance injects static fields and setters only. An env-entry
   * without a value is not bound and its targets are left alone.
   */
  public void resolveDependencies(Context context, Object instance) throws InstantiationException
  {
    for (InjectableReference reference : references)
    {
      for (InjectionTarget target : reference.getInjectionTargets())
      {
        // Matched by exact class name along the superclass chain; a target in any other class is
        // skipped, not reported.
        Class cls = findClass(target.getTargetClass());
        if (cls == null)
          continue;
        Object value;
        try
        {
          // The lookup is repeated for each target of a reference, so a reference with two targets
          // is looked up twice.
          value = context.lookup("java:comp/env/" + reference.getName());
        }
        catch (NameNotFoundException e)
        {
          // Only a missing env-entry is tolerated; a missing reference of any other kind fails the
          // whole resolution.
          if (reference instanceof EnvironmentEntry)
            continue;
          throw failure(reference, target, e);
        }
        catch (NamingException e)
        {
          throw failure(reference, target, e);
        }
        inject(cls, target, instance, value, reference);
      }
    }
  }

  private Class findClass(String name)
  {
    // Walks up from targetClass to Object; interfaces are never checked.
    for (Class cls = targetClass; cls != null; cls = cls.getSuperclass())
    {
      if (cls.getName().equals(name))
        return cls;
    }
    return null;
  }

  /**
   * Sets the field of the target's name, else calls its setter.
   */
  private void inject(Class cls, InjectionTarget target, Object instance, Object value, InjectableReference reference)
    throws InstantiationException
  {
    String name = target.getTargetName();
    try
    {
      Field field = findField(cls, name);
      if (field != null)
      {
        // A non-static member needs an instance; with a null instance it is skipped without error.
        if (instance == null && !Modifier.isStatic(field.getModifiers()))
          return;
        field.setAccessible(true);
        // The receiver is null for a static field and the instance otherwise.
        field.set(Modifier.isStatic(field.getModifiers()) ? null : instance, value);
        return;
      }
      // Builds the setter name from the target name: count becomes setCount. An empty target name
      // throws from charAt, which the catch below reports as an injection failure.
      String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
      // Only methods declared by cls itself are searched, and the first one-argument method with
      // that name is used, whatever its parameter type.
      for (Method method : cls.getDeclaredMethods())
      {
        if (method.getName().equals(setter) && method.getParameterTypes().length == 1)
        {
          if (instance == null && !Modifier.isStatic(method.getModifiers()))
            return;
          method.setAccessible(true);
          method.invoke(Modifier.isStatic(method.getModifiers()) ? null : instance, value);
          return;
        }
      }
      // Neither a field nor a setter was found; this goes through the same catch as any reflection
      // error.
      throw new NoSuchFieldException(name);
    }
    catch (Exception e)
    {
      // Wraps every reflection failure, such as a value of the wrong type for the field or an
      // exception thrown by the setter.
      throw failure(reference, target, e);
    }
  }

  private static Field findField(Class cls, String name)
  {
    try
    {
      // Finds only fields declared by cls itself, never inherited ones; findClass has already
      // picked the declaring class.
      return cls.getDeclaredField(name);
    }
    catch (NoSuchFieldException e)
    {
      return null;
    }
  }

  private static InstantiationException failure(InjectableReference reference, InjectionTarget target, Exception cause)
  {
    InstantiationException exception = new InstantiationException("Cannot inject java:comp/env/" + reference.getName()
        + " into " + target.getTargetClass() + "." + target.getTargetName() + ": " + cause);
    // Keeps the original exception as the cause, so its stack trace survives the wrapping.
    exception.initCause(cause);
    return exception;
  }
}
