package com.dorbevel.bytecode;

/**
 * Class data read in linked mode; its methods are LinkedMethodData.
 */
public class LinkedClassData extends ClassData{
}
