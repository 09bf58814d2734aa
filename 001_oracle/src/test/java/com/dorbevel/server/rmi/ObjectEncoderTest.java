package com.dorbevel.server.rmi;

import static org.junit.Assert.assertSame;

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
}
