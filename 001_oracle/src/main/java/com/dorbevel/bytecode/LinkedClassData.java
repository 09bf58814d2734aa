package com.dorbevel.bytecode;

/**
 * Class data read in linked mode; its methods are LinkedMethodData that know this class.
 */
public class LinkedClassData extends ClassData{
}
