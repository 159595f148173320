/*
 * Saves and loads the values of a VoxelSpace. The binary format, written by saveValues and read by
 * both loadValues, is a 28-byte header (nX, nY, nZ as ints, then x1, y1, z1, dim as floats)
 * followed by one big-endian float per sample; loadValuesPlain reads the same fields as text, one
 * per line. Each loader checks the header through hasValidSize before filling values. Most I/O
 * errors are printed rather than thrown, so a failed load can return values that are null or
 * partly filled.
 */
package voxel.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.Arrays;

import voxel.data.VoxelSpace;

public class VoxelToText {

	// Number of bytes taken by the header of the binary format (3 ints, 4 floats)
	private static final int HEADER_BYTES = 28;

	/**
	 * Rejects negative sizes and any product above Integer.MAX_VALUE or maxValues; nY*nZ is
	 * checked before multiplying by nX because both factors are then at most Integer.MAX_VALUE, so
	 * the long product cannot overflow.
	 */
	private static boolean hasValidSize(VoxelSpace space, long maxValues) {
		if (space.nX < 0 || space.nY < 0 || space.nZ < 0) {
			return false;
		}
		long n = (long) space.nY * space.nZ;
		if (n > Integer.MAX_VALUE) {
			return false;
		}
		n *= space.nX;
		return n <= Integer.MAX_VALUE && n <= maxValues;
	}

	private static long maxBinaryValues(String fileName) {
		// Bytes after the header over 4 is how many floats the file can hold: 4028 bytes allow
		// 1000, so 10x10x10 passes and 10x10x11 is rejected. A file shorter than the header, or a
		// missing one whose length reads as 0, gives 0.
		return Math.max(0L, new File(fileName).length() - HEADER_BYTES) / 4;
	}
		
	public static void saveValues(VoxelSpace space, String fileName){
        try {
        	FileOutputStream fos = new FileOutputStream(fileName);
            
        	DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(fos));
            // The header order must match the read order in loadValues.
            dos.writeInt(space.nX);
            dos.writeInt(space.nY);
            dos.writeInt(space.nZ);
            dos.writeFloat(space.x1);
            dos.writeFloat(space.y1);
            dos.writeFloat(space.z1);
            dos.writeFloat(space.dim);
        	
            // All of values is written, whatever its length; loadValues reads back exactly
            // nX*nY*nZ floats.
            for(int j=0;j<space.values.length;j++){
            	dos.writeFloat(space.values[j]);
            }
            
            dos.flush();
            dos.close();
            fos.flush();
            fos.close();
           
            System.out.println("saved");
           
        } catch (FileNotFoundException ex) {
        	System.out.println("FileNotFoundException : " + ex);
        } catch (IOException ioe) {
        	throw new UncheckedIOException(ioe);
        }
    }
	
	public static void saveValues(VoxelSpace space, float[] source, String fileName){
        try {
        	FileOutputStream fos = new FileOutputStream(fileName);
            
        	DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(fos));
            dos.writeInt(space.nX);
            dos.writeInt(space.nY);
            dos.writeInt(space.nZ);
            dos.writeFloat(space.x1);
            dos.writeFloat(space.y1);
            dos.writeFloat(space.z1);
            dos.writeFloat(space.dim);
        	
            // A source shorter than nX*nY*nZ gives a file too short for its header, which
            // loadValues then rejects.
            for(int j=0;j<source.length;j++){
            	dos.writeFloat(source[j]);
            }
                        
            dos.flush();
            dos.close();
            fos.flush();
            fos.close();
        } catch (FileNotFoundException ex) {
        	System.out.println("FileNotFoundException : " + ex);
        } catch (IOException ioe) {
        	throw new UncheckedIOException(ioe);
        }
    }
	
	public static VoxelSpace loadValuesPlain(String filename, VoxelSpace space){
		DataInputStream in = null;
		BufferedReader br = null;
		float[] target = null;
		
		
		try{
		FileInputStream fstream = new FileInputStream(filename);
		in = new DataInputStream(fstream);
		br = new BufferedReader(new InputStreamReader(in));
		String strLine; 
		
		// A missing header line makes readLine return null and the parse then throws; the catch
		// below prints it and the space keeps the fields already set.
		strLine = br.readLine();
        space.nX = Integer.parseInt(strLine);
        strLine = br.readLine();
        space.nY = Integer.parseInt(strLine);
        strLine = br.readLine();
        space.nZ = Integer.parseInt(strLine);
        strLine = br.readLine();
        space.x1 = Float.parseFloat(strLine);
        strLine = br.readLine();
        space.y1 = Float.parseFloat(strLine);
        strLine = br.readLine();
        space.z1 = Float.parseFloat(strLine);
        strLine = br.readLine();
        space.dim = Float.parseFloat(strLine);
        
        // The first value line is read before validation so the loop below starts with it in hand.
        strLine = br.readLine();
        // Text input has no length bound, so only the int range limits the count.
        if (!hasValidSize(space, Integer.MAX_VALUE)) {
        	throw new IOException("Invalid grid dimensions");
        }
        space.update();
      
        target = new float[space.nX*space.nY*space.nZ];
		 
        // Samples the file does not supply keep 5.
        Arrays.fill(target, 5f);
        
		 int cnt = 0;
		 // More value lines than samples throw ArrayIndexOutOfBoundsException and a non-numeric
		 // line NumberFormatException; both are caught below, keeping the values read so far.
		 while (strLine != null){
			 float v = Float.parseFloat(strLine);
			 target[cnt++] = v;
			 strLine = br.readLine();
		 }
		
		
		br.close();
		in.close();
		fstream.close();
		}catch (Exception e){//Catch exception if any
		      System.out.println("Error: " + e.getMessage());
	    } finally {
	    	// the reader closes the streams under it, also after an error
	    	try { if (br != null) br.close(); } catch (IOException e) { }
	    }
		// Runs after failures too: values becomes null if the error came before target was
		// allocated.
		space.values = target;
		return space;
	}

	public static VoxelSpace loadValues(String fileName){
		float[] target = null;
		VoxelSpace space = new VoxelSpace();
		try {
           
			FileInputStream fin = new FileInputStream(fileName);
            BufferedInputStream bin = new BufferedInputStream(fin);
            DataInputStream din = new DataInputStream(bin);
            // Computed before reading so the header's size can be bounded by the file length.
            long maxValues = maxBinaryValues(fileName);
                     
           try {
				space.nX = din.readInt();
				space.nY = din.readInt();
				space.nZ = din.readInt();
				space.x1 = din.readFloat();
                space.y1 = din.readFloat();
                space.z1 = din.readFloat();
                space.dim = din.readFloat();

                if (!hasValidSize(space, maxValues)) {
                	throw new IOException("Invalid grid dimensions");
                }

				System.out.println("nX: " + space.nX);
                System.out.println("nY: " + space.nY);
                System.out.println("nZ: " + space.nZ);
                System.out.println("x1: " + space.x1);
                System.out.println("y1: " + space.y1);
                System.out.println("z1: " + space.z1);
                System.out.println("x2: " + space.getX2());
                System.out.println("y2: " + space.getY2());
                System.out.println("z2: " + space.getZ2());
                
                
                space.update();
                System.out.println(space.getBounds());
			} catch (IOException e1) {
				System.out.println(e1);
				e1.printStackTrace();
			}            
           
                                              
            // Checked again because a failed header read above is only printed; without it a short
            // or rejected header would still size the array.
            if (hasValidSize(space, maxValues)) {
            target = new float[space.nX*space.nY*space.nZ];
            
                for (int i = 0; i < target.length ; i++){
                     try {
                         // A failed read is printed and leaves that sample at 0, and the loop
                         // moves on.
                         target[i] = din.readFloat();
                     } catch (IOException e) {                      
                         e.printStackTrace();
                     }                   
                }
            }
            din.close();
                             
       } catch (IOException e1) { 
           e1.printStackTrace();
       } 
		
		// values stays null when the file could not be opened or the header failed the size check.
		space.values = target;
		return space;
		
    }
	
	public static void  loadValues(String fileName, VoxelSpace space) {
		
		
		
		try {
           
			FileInputStream fin = new FileInputStream(fileName);
            BufferedInputStream bin = new BufferedInputStream(fin);
            DataInputStream din = new DataInputStream(bin);
            
                     
           try {
				space.nX = din.readInt();
				space.nY = din.readInt();
				space.nZ = din.readInt();
				space.x1 = din.readFloat();
                space.y1 = din.readFloat();
                space.z1 = din.readFloat();
                space.dim = din.readFloat();
				
				// The bound comes from the file length, as in loadValues(String).
				if (!hasValidSize(space, maxBinaryValues(fileName))) {
					throw new IOException("Invalid grid dimensions");
				}
				
				space.update();
                        
			} catch (IOException e1) {
				e1.printStackTrace();
				// a rejected or short header reads no values
				din.close();
				return;
			}            
           
            // The count read is the length of space.values after update(), not recomputed from the
            // header.
            for (int i = 0; i < space.values.length ; i++){
                 try {
                	 space.values[i] = din.readFloat();
                 } catch (IOException e) {                      
                     e.printStackTrace();
                 }                   
            }
            din.close();
                             
       } catch (IOException e1) { 
           e1.printStackTrace();
       } 
		
		
  }
	
}
