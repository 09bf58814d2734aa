package com.dorbevel.bytecode;

import com.dorbevel.util.ByteString;

/**
 * A method read in linked mode.
 */
public class LinkedMethodData extends MethodData{
    public LinkedMethodData(ByteString name,ByteString descriptor,int modifiers,LinkedClassData type){
        super(name,descriptor,modifiers);
    }
}
