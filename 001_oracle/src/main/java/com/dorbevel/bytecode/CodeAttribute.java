/*
 * Serializes a method's Code attribute by reserving slots for max_stack/max_locals and the code
 * length, letting writeCode emit bytecode through a CodeOutputStream, then seeking back to patch
 * those slots. After the code it writes the exception table via writeExceptions and, when line
 * numbers were recorded, one LineNumberTable sub-attribute. Subclasses supply the bytecode by
 * overriding writeCode, which emits nothing here.
 */
package com.dorbevel.bytecode;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.io.InteractiveByteArrayOutputStream;
import com.dorbevel.util.ByteString;

import java.io.IOException;
import java.util.List;

public class CodeAttribute extends BasicAttribute{
    public CodeOutputStream codeOut;
    public ByteString sourceFile;


    public CodeAttribute(){
        super(ClassSerialization.CODE);
    }


    protected void writeContent(ClassSerialization type,InteractiveByteArrayOutputStream out)throws IOException, CompilationException{
        // placeholder for max_stack and max_locals
        int storePos_attributeLength=out.getPos();
        // This int holds max_stack and max_locals as two shorts, which are only known once
        // writeCode has run.
        out.writeInt(0);

        //
        // code
        //
        int storePos_codeLength=out.getPos();
        out.writeInt(0);


        CodeOutputStream cout=codeOut=new CodeOutputStream(out,type);
        writeCode(cout);


        // Code starts just past the 4-byte length slot: with the slot at 10, code begins at 14,
        // and if writing ends at 30 the patched length is 16.
        int startCodePos=storePos_codeLength + 4;
        int endCodePos=out.getPos();

        out.setPos(storePos_attributeLength);
        out.writeShort(cout.getMaxStack());
        out.writeShort(cout.getMaxLocals());
        // Each patch seeks back and then returns to endCodePos, so later writes append after the
        // code.
        out.setPos(endCodePos);

        out.setPos(storePos_codeLength);
        out.writeInt(endCodePos-startCodePos);
        out.setPos(endCodePos);

        // write the exception table
        //
        List exceptions=cout.getExceptions();

        writeExceptions(   type,
                        exceptions,
                        out);


        /*
         * Write sub-attributes
         */

        int attrCount=0;

        int lnLength=cout.getLineNumberCount();

        if(lnLength!=0){
            attrCount++;
        }

        out.writeShort(attrCount);




        if(lnLength!=0){
            if(lnLength!=0){
                out.writeShort(type.getPoolIndex(new ByteString("LineNumberTable")));
                // The length is 2 bytes for the entry count plus 4 per entry, since each entry is
                // written as one int covering a start_pc/line pair.
                out.writeInt(2+cout.getLineNumberCount()*4);

                int[] aLines=cout.getLineNumbers();
                out.writeShort(lnLength);
                for(int y=0;y<lnLength;y++){
                    out.writeInt(aLines[y]);
                }
            }
        }
    }



    public static void writeExceptions(ClassSerialization ctx,List exs,InteractiveByteArrayOutputStream out) throws IOException{
        out.writeShort(exs.size());
        for(int e=0;e<exs.size();e++){
            ExceptionRegion ex=(ExceptionRegion)exs.get(e);

            out.writeShort(ex.getStart());
            out.writeShort(ex.getEnd());
            out.writeShort(ex.getHandler());
            // Type index 0 means the class file format's catch-all handler, which matches any
            // exception type.
            if(ex.getTypeName()==null){
                out.writeShort(0);
            }
            else{
                out.writeShort(ctx.getClassPoolIndex(ex.getTypeName()));
            }
        }
    }


    protected void writeCode(CodeOutputStream out)throws IOException, CompilationException{
    }
}
