/*
 * A message made of byte blocks, with its framing on the stream. send() writes the block count,
 * then every block's length, then all block bytes in order; recieve() reads the same layout back
 * and checks each count and length. A count of -1 stands for no message and makes recieve() return
 * null. TCPConnection reads with recieve() and writes with send().
 */
package tools.tcp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Iterator;

import tools.MyUtils;

public class TCPData implements Iterable {

// separator for messages
public static final char TCPDATA_SEPARATOR='\n';

// number of blocks
private int blocknum;
// data blocks of bytes
private byte blocks[][];

////////////////////////////////////////////////////
// constructors
////////////////////////////////////////////////////
public TCPData(int blocknum) {
  // Blocks stay null until setBlock fills them; send() needs every block set, as it reads each
  // block's length.
  this.blocknum=blocknum;
  blocks=new byte[blocknum][];
  }

public TCPData(String s) {
  blocknum=1;
  blocks=new byte[blocknum][];
  // Encodes with the platform's default charset, the same one toString() uses to decode.
  blocks[0]=s.getBytes();
  }

////////////////////////////////////////////////////
////////////////////////////////////////////////////
////////////////////////////////////////////////////
// public methods
////////////////////////////////////////////////////
// set block of data
////////////////////////////////////////////////////
public void setBlock(int blocknum,byte[] block) {
  blocks[blocknum]=block;
  }

////////////////////////////////////////////////////
// access methods
////////////////////////////////////////////////////
public byte[] getBlock(int blocknum) {
  return blocks[blocknum];
  }
public Iterator iterator() {
  return new Iterator() {
    private int pos=0;
    public boolean hasNext() {return pos<blocknum;}
    // next() and remove() both only advance the position; the blocks themselves are never changed.
    public Object next() {return blocks[pos++];}
    public void remove() {pos++;}
    };  
  }

////////////////////////////////////////////////////
// returns a string
////////////////////////////////////////////////////
public String toString() {
  String s="";
  Iterator it=iterator(); 
  while (it.hasNext()){     
    // Blocks are joined with no separator, so two blocks "ab" and "c" print as "abc".
    s+=new String((byte[])it.next());
    }
  return s;
  }
  
////////////////////////////////////////////////////
// block recieve
////////////////////////////////////////////////////
public static TCPData recieve(InputStream bin) throws IOException {
  //read number of blocks
  int blockn=MyUtils.readInt(bin);
  // -1 is the only negative count accepted and leads to a null result; anything lower is rejected.
  if (blockn<-1) {
    throw new IOException("TCPData: invalid block count:"+blockn+"!");
    }
  if (blockn!=-1) {
    // read the block sizes, growing the array only as sizes arrive
    int bsizes[]=new int[Math.min(blockn,16)];
    for (int i=0;i<blockn;i++) {
       int bsize=MyUtils.readInt(bin);
       if (bsize<0) {
         throw new IOException("TCPData: invalid block size:"+bsize+"!");
         }
       if (i>=bsizes.length) {
         bsizes=Arrays.copyOf(bsizes,(int)Math.min((long)blockn,Math.max(16L,2L*bsizes.length)));
         }
       bsizes[i]=bsize;
       }
    TCPData dat=new TCPData(blockn);
    for (int i=0;i<blockn;i++) {
      // read the data in chunks, so memory follows the bytes actually received
      ByteArrayOutputStream buf = new ByteArrayOutputStream(Math.min(bsizes[i], 8192));
      byte chunk[] = new byte[Math.min(bsizes[i], 8192)];
      int r = 0; // keep track of how many bytes were read
      int a = 0;
      // Reads at most 8192 bytes at a time and stops early when read returns -1 or 0; a 10000-byte
      // block is read as up to 8192 bytes, then the remaining 1808.
      while (r < bsizes[i] && (a = bin.read(chunk, 0, Math.min(chunk.length, bsizes[i] - r))) > 0) {
        buf.write(chunk, 0, a);
        r += a;
        }
      // A stream that ends before a block is complete fails here instead of returning a truncated
      // block.
      if (r != bsizes[i]) {
        throw new IOException("TCPData: invalid data length, expect:"+bsizes[i]+", read:"+r+"!");
        }
      dat.setBlock(i,buf.toByteArray());
      }
    return dat;
    }
  else {
    return null;
    }
  }

////////////////////////////////////////////////////
// block write
////////////////////////////////////////////////////
public void send(OutputStream out) throws IOException {
  // The whole header, count and all lengths, goes out before any data, in the same order recieve()
  // reads it.
  MyUtils.writeInt(out,blocknum);
  for (int i=0;i<blocknum;i++) {
    MyUtils.writeInt(out,blocks[i].length);
    }
  Iterator it=iterator();
  while (it.hasNext()){
    out.write((byte[])it.next());
    }
  out.flush();
  }
}
