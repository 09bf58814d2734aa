package com.dorbevel.compiler;

/**
 * Thrown when a generated class cannot be written out.
 */
public class CompilationException extends Exception
{
}
