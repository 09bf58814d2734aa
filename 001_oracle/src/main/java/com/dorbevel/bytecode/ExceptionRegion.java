package com.dorbevel.bytecode;

import com.dorbevel.util.ByteString;

/**
 * One exception table entry: code from start (inclusive) to end (exclusive) is handled at handler
 * for exceptions of typeName (internal form), or for all of them when typeName is null.
 */
public class ExceptionRegion{
    private int        start;
    private int        end;
    private int        handler;
    private ByteString typeName;


    public ExceptionRegion(int start,int end,int handler,ByteString typeName){
        this.start=start;
        this.end=end;
        this.handler=handler;
        this.typeName=typeName;
    }


    public int getStart(){
        return start;
    }

    public int getEnd(){
        return end;
    }

    public int getHandler(){
        return handler;
    }

    public ByteString getTypeName(){
        return typeName;
    }
}
