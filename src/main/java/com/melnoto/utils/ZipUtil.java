package com.melnoto.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * Utility methods for creating, listing and extracting zip archives.
 *
 */
public class ZipUtil 
{
	private static final Log LOG = LogFactory.getLog("profiler");
	public static final String  DIR_ENDING = "/";

	public ZipUtil() 
	{
	
	}
	
	/**
	 * 
	 * Zip the contents of a directory
	 * @param szdir
	 * @param szOutput
	 * @return
	 */
	public static boolean zipDirectory(String szdir, String szOutput)
	{
		return zipDirectory(szdir,szOutput,true);
	}
	
	/**
	 * 
	 * Zip the contents of a directory
	 * @param szdir
	 * @param szOutput
	 * @param useAbsolutePathName
	 * @return
	 */
	public static boolean zipDirectory(String szdir, String szOutput,boolean useAbsolutePathName)
	{
		ZipOutputStream zOut = null;
		try
		{
			File fDir = new File(szdir); if (fDir.exists()==false)
			{
				LOG.info("Source directory does not exist!");
				// The source directory does not exists
				return false; 
			}
			zOut = new ZipOutputStream(new FileOutputStream(szOutput)); if (zOut  == null)
			{
				LOG.info("Unable to create output zip stream!");
				return false;
			}
				
			// Create the header
			zOut.putNextEntry(new ZipEntry(szdir + "/"));
			// Now Zip all files recursively; a file that could not be added fails the archive
			boolean zipped = zipAllFiles(zOut,szdir,szdir,useAbsolutePathName);
			// The contents have been copied
			zOut.close();
			if (!zipped)
			{
				return false;
			}
		}
		catch(Exception e)
		{
			LOG.error(e.getMessage());
			return false;
		}
		
		return true;
		
	}
	
	/**
	 * 
	 * Zip files as specified in the list
	 * @param szFileNames
	 * @param szOutputFile
	 * @return
	 */
	public static boolean zipFiles(String [] szFileNames,String szOutputFile)
	{
		// Create a buffer for reading the files
		byte[] buf = new byte[1024];
        // make sure that at least one file is specified              
		// Some Error checks
		if (szFileNames.length <=0){return false;}
		if (szOutputFile.length() <=0){return false;}
	
	    try 
	    {
	        // Create the ZIP file
	    	ZipOutputStream zOut = new ZipOutputStream(new FileOutputStream(szOutputFile));

	        // Compress the files
	        for (int i=0; i<szFileNames.length; i++)
	        {
	        	if (szFileNames[i].endsWith("/") == false)
	        	{
	        		// Note that a call parents should handle this situation
	        		// as sub-folders/directories when required
	        		FileInputStream fInput = new FileInputStream(szFileNames[i]);
	        		String zipEntryFileName = szFileNames[i];
	        		// Now the zip entry should only be the name without the absolute path name	
	        		zipEntryFileName = zipEntryFileName.substring(zipEntryFileName.lastIndexOf(File.separatorChar) + 1);
        			ZipEntry zipEntry = new ZipEntry(zipEntryFileName);
        			    
	        		// Add ZIP entry to output stream
	        		zOut.putNextEntry(zipEntry);
	        		// Transfer bytes from the file to the ZIP file
	        		int nLen;
	        		while ((nLen = fInput.read(buf)) > 0) 
	        		{
	        			zOut.write(buf, 0, nLen);
	        		}
	        		// Complete the entry
	        		zOut.closeEntry();
	        		fInput.close();        	
	        	}
	        	else
	        	{
	    			zOut.putNextEntry(new ZipEntry(szFileNames[i]));
	        	}
	        }
	        
	        // Complete the ZIP file
	        zOut.close();
	    } 
	    catch (IOException ioe)
	    {
	    	LOG.error(ioe.getMessage());
	    	return false;
	    }
	
		return true;
				
	}
	
	/**
	 * 
	 * List all the entries in a zip file
	 * @param szZipFile
	 * @return
	 */
	public static List listContents(String szZipFile)
	{
		ZipFile zf = null;;
		List lstRetVal = new ArrayList();
		try
		{
			zf =  new ZipFile(szZipFile);
			// Enumerate through the entries
			Enumeration entries = zf.entries();
			while (entries.hasMoreElements())
			{
				ZipEntry zipEntry = (ZipEntry)entries.nextElement();
        		String zipEntryName = zipEntry.getName();
				lstRetVal.add(zipEntryName);
			}
			zf.close();
		}
		catch(IOException ioe)
		{
			LOG.error(ioe.getMessage());
		}
		return lstRetVal;
		
	}
	
	/**
	 * 
	 * Extract all the files from the zip file
	 * @param zipFileName
	 * @param directoryForUnzippedFiles
	 * @return
	 */
	public static List<String> unZip(String zipFileName,String directoryForUnzippedFiles)
	{
						
		// This list will store the full qualified name of the files
	    // in the zip file. (Used as the return value for the function)
		
		List<String> filesListWithFullNames = new ArrayList<String>();
								
		// Information from the Zip File Entry is used when writing the files on the disk.
		ZipFile zipFile = null;
		                			  
	    try 
	    {
	    	if (directoryForUnzippedFiles == null){return null;}

	    	// Ensure that the name of the directory
		    // also contains the file separator character at the
		    // end of the name.

		    if(directoryForUnzippedFiles.endsWith(File.separator) == false) 
            {
                directoryForUnzippedFiles = directoryForUnzippedFiles + File.separator;
            }
			                
		    if (LOG.isDebugEnabled())
		    {
		    	LOG.debug("UnZipping " + zipFileName + " ...");
		    }

		    // Every entry must land inside this directory.
		    String canonicalDirectory = new File(directoryForUnzippedFiles).getCanonicalPath() + File.separator;
		    zipFile = new ZipFile(zipFileName);
	    	Map<String,String> directoriesMap = new HashMap <String,String>();
				
	    	for 
	    	(
	    		Enumeration entries = zipFile.entries(); 
	    		entries.hasMoreElements();
	    	) 
	    	{

		    	if (LOG.isDebugEnabled())
		    	{
		    		LOG.debug("Found a zip entry");
		    	}
			    	
		    	// Extract element from the zip			        
		        // Get the next entry in the zip file

	    		ZipEntry zipEntry = (ZipEntry)entries.nextElement();
	    		
		        if (zipEntry == null)
		        {
		           	LOG.info("ZipEntry is null!");
				    continue;
				       
		        }
				      
		        // Get the name of the entry
		        // (Which might contain some directory path addition...)

		        String zipEntryName = zipEntry.getName();
				
				if (LOG.isDebugEnabled())
				{
					LOG.debug("Found a Zip Entry -- >" + zipEntryName);
				}
			        
				// If the actual entry portrays or otherwise is
                // a directory
				        
				if(zipEntry.isDirectory() ) 
	            {
	            		                	
	                // We simply create the directory
	                // corresponding to this entry                                 
	            		                	
                   	File zipEntryFile = new File(zipEntryName);

                   	String parentDirectoryName = zipEntryFile.getParent();
                    String destination;
                   	if (directoriesMap.containsKey(parentDirectoryName))
                   	{
                      	destination = directoriesMap.get(parentDirectoryName); 
                       	               	
                	}
                   	else 
                   	{
                   		destination = directoryForUnzippedFiles;
                   	}                                	
				    
                    String zipEntryFileName = zipEntryFile.getName();
                    if (!(new File(destination + zipEntryFileName).getCanonicalPath() + File.separator).startsWith(canonicalDirectory))
                    {
                    	throw new IOException("Zip entry " + zipEntryName + " lies outside " + directoryForUnzippedFiles);
                    }
					                      				  
                    directoriesMap.put
		          		(
		   					zipEntryFile.getPath(), 
							destination+ zipEntryFileName + File.separator 
						);
					                                
                    new File(destination + zipEntryFileName).mkdir();
					                        
                    filesListWithFullNames.add(destination + zipEntryFileName);

                    
				}
				              
				else 
                {                                
                              	 
                	File zipEntryFile = new File(zipEntryName);
                    String parentDirectoryName = zipEntryFile.getParent();
					                                
					String zipEntryFileName = zipEntryFile.getName();
					
					String destination;
					        	            
		           	if (directoriesMap.containsKey(parentDirectoryName))
		           	{
		              	destination = directoriesMap.get(parentDirectoryName); 
		               	            	  
		            }
		           	else 
		           	{
		               	// No directory entry came before this file: its folders are made here.
		               	destination = directoryForUnzippedFiles + (parentDirectoryName == null ? "" : parentDirectoryName + File.separator);
		               	if (!(new File(destination).getCanonicalPath() + File.separator).startsWith(canonicalDirectory))
		               	{
		               		throw new IOException("Zip entry " + zipEntryName + " lies outside " + directoryForUnzippedFiles);
		               	}
		               	new File(destination).mkdirs();

		           	}                                	
					if (LOG.isDebugEnabled())
					{
						LOG.debug("Writing to file" + destination + zipEntryFileName);
					}
					filesListWithFullNames.add(destination + zipEntryFileName);
			                	                 	
			        		                	                       
			        copyInputStream
	        		(
	               		zipFile.getInputStream(zipEntry),
	                	new BufferedOutputStream
	                	(
	        					new FileOutputStream
	        					(
	                        		destination + zipEntryFileName
	                        	)                        
	                    )
					);                               
			               	
             	}
	    	} 
			
	    } 
	    catch (IOException ioe) 
	    {
	    	LOG.error(ioe.getMessage());
	    	return null;
	    }
	    finally
	    {
	    	try
	    	{
	            if (zipFile != null)
	            {
	            	zipFile.close();
	            }
	    	   
	    	} 
	    	catch (IOException ie)
	    	{
	    		LOG.error(ie.getMessage());
	    		return null;
	    	}
	              		    	   	
	    } 
	    // Return the names of the extracted files
	    return filesListWithFullNames;		

	}
	
	
    /**
	 * 
	 * Zip files in a directory structure recursively
     * @param zOut
     * @param originalDirectory
     * @param szDirectory
     * @param useAbsolutePathName
     * @return
     */
	private static boolean zipAllFiles(
		ZipOutputStream zOut,String originalDirectory,String szDirectory,boolean useAbsolutePathName
	)   
   {
	    String szEntry = null;
		String [] lstFiles = null;
		int nLen =0;
		byte[] buf = new byte[1024];
	   try
	   {
		   
		   
		   if (szDirectory == null || zOut == null)
		   {
			   LOG.info("Invalid Entry in zipAllFiles");
			   return false;
		   }
	
		   File f = new File(szDirectory); if (f == null)
		   {
			   LOG.info("Unable to find the source directory!");
			   return false;
		   }
		
		   lstFiles = f.list(); if (lstFiles == null)
		   {
			   LOG.info("Unable to find the files in the directory!");
			   return false;
		   }
		   // Now skim through the entries
		   for (int i=0; i <lstFiles.length;i++)
		   {
			   String absolutePathName = szDirectory + File.separatorChar + lstFiles[i];
			   // We have to remember to accommodate the absolute path name
			   if (useAbsolutePathName)
			   {
			   		szEntry = szDirectory + File.separatorChar + lstFiles[i];
			   }
			   else
			   {
				   // Now the zip entry should only be the name without the absolute path name	
				   if (originalDirectory.equals(szDirectory) )
				   {
				   		szEntry = lstFiles[i];
						
				   }
				   else
				   {
						   szEntry = szDirectory.substring(originalDirectory.length() + 1) + File.separatorChar + lstFiles[i];
						   
				   }
				
			   }
			   File fEntry = new File(absolutePathName); 
			   // Check if the entry is a directory or a file?
			   if (fEntry.isDirectory())
			   {
					
					zOut.putNextEntry(new ZipEntry(szEntry + "/"));
					if (!zipAllFiles(zOut,originalDirectory,absolutePathName,useAbsolutePathName))
					{
						return false;
					}
			   }
			   else
			   {
					
					zOut.putNextEntry(new ZipEntry(szEntry));
					
					FileInputStream fInput = new FileInputStream(absolutePathName);
        			// Transfer bytes from the file to the ZIP file
					while ((nLen = fInput.read(buf)) > 0) 
					{
						zOut.write(buf, 0, nLen);
					}
					// Complete the entry
					fInput.close();
					zOut.closeEntry();
					
			   }
			   
		   }
	   
	   }
	   catch(Exception e)
	   {
		   LOG.error(e.getMessage());
		   return false;
	   }
	
	   return true;
   }
   
	/**
	 * 
	 * Copies bytes from an InputStream to an OutputStream
	 * @param in
	 * @param out
	 * @throws IOException
	 */
    private static final void copyInputStream
        (
            InputStream in,
	        OutputStream out
        )
			throws IOException 
     {
        byte[] buffer = new byte[1024];
        int len;
	
        while((len = in.read(buffer)) >= 0) 
        {
            out.write(buffer, 0, len);
        }
        in.close();
        out.close();
    }

}
