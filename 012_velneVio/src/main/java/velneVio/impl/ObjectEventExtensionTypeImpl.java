/*
 * Gives the ObjectEventExtensionType schema type a concrete class with no accessors of its own.
 * All of its behaviour comes from the complex-content base.
 */
package velneVio.impl;

import velneVio.ObjectEventExtensionType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML <b>ObjectEventExtensionType</b>(@).
 * <p>This is a complex type.</p>
 */
public class ObjectEventExtensionTypeImpl extends XmlComplexContentImpl implements ObjectEventExtensionType {


    public ObjectEventExtensionTypeImpl(SchemaType sType) {
        super(sType);
    }
    

}
