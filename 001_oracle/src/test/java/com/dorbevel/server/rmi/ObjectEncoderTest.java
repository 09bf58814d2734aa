package com.dorbevel.server.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;

public class ObjectEncoderTest {

    public static class Tag implements Serializable {
        public String number = "0125000042";
    }

    /**
     * The program's classes come from the thread's context class loader, here one that 001's own
     * loader does not see into.
     */
    @Test
    public void clonesAnObjectOfAClassOfTheContextClassLoader() throws Exception {
        URL classes = ObjectEncoderTest.class.getProtectionDomain().getCodeSource().getLocation();
        ClassLoader program = new URLClassLoader(new URL[] { classes }, ClassLoader.getPlatformClassLoader());
        Object tag = program.loadClass(Tag.class.getName()).getConstructor().newInstance();
        ClassLoader previous = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(program);
        try {
            assertSame(tag.getClass(), ObjectEncoder.clone(tag).getClass());
        } finally {
            Thread.currentThread().setContextClassLoader(previous);
        }
    }

    /** An object of a type id the client already has comes without interface names. */
    @Test
    public void comparesAndPrintsAnObjectInfoWithoutInterfaceNames() {
        ObjectInfo info = new ObjectInfo();
        info.initObjectInfo(7, 42, 3, null);
        ObjectInfo same = new ObjectInfo();
        same.initObjectInfo(7, 42, 3, null);
        assertTrue(info.equals(same));
        assertEquals("ObjectInfo [type=3, id=7, checksum=42, interfaces=null]", info.toString());
    }
}
