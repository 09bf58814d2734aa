package com.dorbevel.bytecode;

import com.dorbevel.util.ByteString;

/**
 * A method read in linked mode, linked to the class it belongs to.
 */
public class LinkedMethodData extends MethodData{
    public LinkedClassData type;


    public LinkedMethodData(ByteString name,ByteString descriptor,int modifiers,LinkedClassData type){
        super(name,descriptor,modifiers);
        this.type=type;
    }
}
