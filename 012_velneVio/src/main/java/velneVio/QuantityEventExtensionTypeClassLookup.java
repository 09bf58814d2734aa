/*
 * Caches the Class of QuantityEventExtensionType for the loader lookup and turns a missing class
 * into NoClassDefFoundError.
 */
package velneVio;

class QuantityEventExtensionTypeClassLookup {
   static Class quantityEventExtensionTypeClass;

   static Class loadClass(String name) {
      try {
         return Class.forName(name);
      }
      catch (ClassNotFoundException e) {
         throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
      }
   }
}
