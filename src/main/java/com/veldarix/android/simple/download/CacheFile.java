/*
 * Maps a requested resource path onto a cached file under the app-private baseDir and reads,
 * writes and deletes that file. The constructor runs parseUrl, which fills fileName, extension,
 * the binary flag, dir and relativePath; every other instance method relies on those fields.
 * saveDownload splits a 4-byte check key off the downloaded bytes, records it through HttpServer's
 * saved list (persisted by saveFileList) and writes the rest to disk. openStream later serves the
 * file: binary files as they are, text files after passing them through tztEncrypt.c, with
 * in-memory data or bitmap as a fallback when the file is absent.
 */
package com.veldarix.android.simple.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.tool.LogUtil;
import com.tztEncrypt;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;


public class CacheFile {
	/**
	 * Set by updateBinaryFlag: false only for the extensions in textTypes. It decides whether text
	 * or binary handling is used when saving and opening.
	 */
	public boolean binary;
	public String extension;
	public Bitmap bitmap;
	/**
	 * Payload from the last saveDownload with the 4-byte check key removed; openCached falls back
	 * to it when the file is missing.
	 */
	public byte[] data;
	/**
	 * Starts at baseDir; parseUrl appends each intermediate path segment, so it ends with a slash
	 * and dir + fileName is the full file path.
	 */
	public String dir = baseDir;
	public String filePath;
	/**
	 * Path from "/" that leaves out the first directory after the scheme or root, e.g.
	 * "/b/logo.png"; deleteCached puts "/download" back in front of it.
	 */
	public String relativePath;
	
	public String fileName;
	public String query;
	/**
	 * Decimal string of the unsigned 4-byte trailer, filled by saveDownload.
	 */
	public String checkKey;

	public static final String[] textTypes = { "HTML", "HTM", "JS", "CSS" };
	final int bufferSize = 1024 * 4;
	/**
	 * Root of every cached file and of the file list; isUnderBaseDir rejects paths that resolve
	 * outside it.
	 */
	public static final String baseDir = "data/data/" +AppUtils.getPackageName() + "/TztData/tztsoft/";
	public final String logTag = "OperatSdcard";
	public final String fileListName = "tztfilelist.txt";

	/**
	 * Returns the delete result for a file; for anything else it defers to deleteDirectory.
	 */
	private static boolean deleteRecursive(File f) {
        boolean flag = false;
        if (f.isFile())
            flag = f.delete();
        else
            flag = deleteDirectory(f);
        return flag;
    }
     
	private static boolean isUnderBaseDir(File f) {
		try {
			// Both sides are canonical, so ".." segments and links are resolved before the prefix
			// test; the trailing separator stops a sibling such as "tztsoft2" from matching.
			String base = new File(baseDir).getCanonicalPath() + File.separator;
			return f.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Empties the directory depth-first and then deletes it; a non-directory gives true without
	 * change.
	 */
	private static boolean deleteDirectory(File f) {

        boolean flag = true;
        if (f.isDirectory()) {

            File[] allFiles = f.listFiles();
            for (int t = 0, length = allFiles.length; t < length; t++) {
                if (!deleteRecursive(allFiles[t])) {
                    break;
                }
            }
            flag = f.delete();
        }
        return flag;
    }
	
	public boolean deleteCached(String name) {
		if(AppUtils.isEmpty(name))
			return false;
		
		String path=name.replace("\\", "/").toLowerCase();
		// Example: "\\A\\b.js.d" becomes "/a/b.js.d", then "/a/b.js" when config is set, then
		// "/download/a/b.js" under baseDir.
		if(AppContext.getInstance().config!=null && path.endsWith(".d"))
			path=path.substring(0, path.length()-".d".length());
		
		if(!path.startsWith("/download"))
			path="/download"+path;
		
		File f = new File(baseDir+path);
		if (!isUnderBaseDir(f)) {
			Log.e("HttpServer", "del file succ=false  "+name);
			return false;
		}
		if (f.exists()) {
			if (f.delete()) {
				Log.e("HttpServer", "del file succ=true  "+name);
				return true;
			} else {
				Log.e("HttpServer", "del file succ=false  "+name);
				return false;
			}
		} else {
			Log.e("HttpServer", "del file succ false, file not exists()  "+name);
			return false;
		}
	}
	
	
	/**
	 * Calls HttpServer.updateSavedList with an empty key when the resolved file is missing. The
	 * name passed has the ".d" suffix and no "/download" prefix.
	 */
	public void ensureDownloaded(String name){
		if(AppUtils.isEmpty(name))
			return;
		
		name=name.replace("\\", "/").toLowerCase();
		if(AppContext.getInstance().config!=null && name.endsWith(".d"))
			name=name.substring(0, name.length()-".d".length());
		
		String fullPath = name;
		if(!fullPath.startsWith("/download"))
			fullPath="/download"+fullPath;
		
		File f = new File(baseDir+fullPath);
		if(!isUnderBaseDir(f))
			return;
		if(!f.exists() )
			HttpServer.updateSavedList(name+".d", "", false);
	}
	
	/**
	 * The ".d" suffix is stripped before parsing, so fileName and extension describe the stored
	 * file. The server argument is not used.
	 */
	public CacheFile(HttpServer server, String name) {
		if(name.endsWith(".d"))
			name=name.substring(0, name.length()-".d".length());
		
		parseUrl(name);
	}

	public String getExtension() {
		return extension;
	}

	public boolean isBinary() {
		return binary;
	}

	public boolean isCached() {
		File f = new File(dir + fileName);
		return f.exists();
	}

	/**
	 * Binary files are streamed raw from disk; text files are read whole and passed through
	 * tztEncrypt.c.
	 */
	public InputStream openStream() {
		return isBinary() ? openFileStream() : openCachedFile();
	}
	
	/**
	 * Reads the whole file at name, passes it through tztEncrypt.c and returns it in memory. It
	 * gives null when reading fails, or when the file is absent and b is false or data is null.
	 */
	public InputStream openCached(String name, boolean b) {
		InputStream o = null;
		File f = new File(name);
		if (f.exists()) {
			try {
				FileInputStream fi = new FileInputStream(f); 
				byte[] d = new byte[fi.available()];
				fi.read(d); // 字节保存在字节数组中
				d=tztEncrypt.c(d);
				fi.close();
				o = toStream(d);
			} catch (FileNotFoundException e) {
			} catch (Exception e) {
			}
		} else {
			if(b && data!=null)
				try {
				o = toStream(tztEncrypt.c(data));
			} catch (Exception e) {}
		}

		return o;
	}

	public InputStream toStream(byte[] bytes) {
		return new ByteArrayInputStream(bytes);
	}

	public InputStream openCachedFile() {
		return openCached(dir + fileName,true);

	}

	/**
	 * Re-encodes the bitmap as PNG in memory so it can be served the same way as a file.
	 */
	public InputStream bitmapToStream(Bitmap b) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, o);
		return new ByteArrayInputStream(o.toByteArray());
	}

	public InputStream openFileStream() {
		InputStream o = null;
		File f = new File(dir + fileName);
		if (f.exists()) {
			try {
				o = new FileInputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			if(bitmap!=null)
				o = bitmapToStream(bitmap);
		}
		return o;
	}

	/**
	 * Creates only the last directory level if it is missing. A failed compress deletes the
	 * partial file, so later isCached calls do not see it.
	 */
	public synchronized void saveBitmap(Bitmap input) throws IOException {
		File f = new File(dir);
		if (!f.exists())
			f.mkdir();
		f = new File(dir + fileName);
		BufferedOutputStream o = new BufferedOutputStream(new FileOutputStream(
				f));
		boolean saved = false;
		try {
			input.compress(Bitmap.CompressFormat.PNG, 80, o);
			o.flush();
			saved = true;
		} finally {
			o.close();
			if (!saved)
				f.delete();
		}
	}

	public synchronized void saveBytes(byte[] input,int start,int len) throws IOException {
		File f = new File(dir);
		if (!f.exists())
			f.mkdir();
		f = new File(dir + fileName);
		BufferedOutputStream o = new BufferedOutputStream(new FileOutputStream(f));
		o.write(input, start, len);
		o.flush();
		o.close();
	}
	
	/**
	 * When src is empty, the file is loaded from assets at the part of path that starts after
	 * "/download"'s slash, e.g. "x/download/a.js" reads "download/a.js". If "/download" is not
	 * found after position 0, the method returns without saving.
	 */
	public synchronized void saveDownload(byte[] src,String path) {
		try {
			InputStream intresource=null;
			if(src==null || src.length==0){
				//read download file from assets
				int groupIDX = path.indexOf("/download");
				if(groupIDX>0){
					path=path.substring(groupIDX+1,path.length());
					intresource = AppContext.context.getAssets()
							.open(path);	
				}
				if(intresource==null)
					return;
				else {
					try {
						src=readAll(intresource);
					} finally {
						intresource.close();
					}
				}
			}
			if(path.endsWith(".d"))
				path=path.substring(0, path.length()-".d".length());
			
			// Inputs shorter than 4 bytes are dropped. Otherwise the trailer becomes checkKey
			// through LinkRequest's helpers, and only the leading bytes are saved.
			if(src.length>=4){
				// the last 4 bytes carry the check key
				byte[] temp=new byte[4];
				System.arraycopy(src,src.length-4, temp, 0, temp.length);
				LinkRequest l=new LinkRequest(0,0,null);
				checkKey=l.toUnsigned(l.readPackedInt(temp, 0, temp.length))+"";
				this.data=new byte[src.length-4];
				System.arraycopy(src, 0, this.data, 0, this.data.length);
				
				//save check key to the file list
				try{
					// The list is written before the payload file, so it can record a key even
					// when the file write below fails.
					LogUtil.log(logTag, "save checkkey file success "+saveFileList(relativePath));
				}catch(Exception e){				
					LogUtil.log(logTag, "save checkkey file fail");
				}
		
				try {
					// A binary payload that BitmapFactory can decode is stored as a PNG with
					// quality 80; anything else is stored byte for byte.
					if (isBinary()){
						bitmap = BitmapFactory.decodeStream(toStream(data));
						if (bitmap != null)
							saveBitmap(bitmap);
						else
							saveBytes(data,0,data.length);
					}else
						saveBytes(data,0,data.length);
					LogUtil.log(logTag, "save file success");
				} catch (IOException e) {
					LogUtil.log(logTag, "save file fail");
				}
			}
		} catch (Exception e) {}
	}
	
	public void removeSourceFile() {
		deleteCached(relativePath);
	}

	private void parseUrl(String name) {
		name = name.trim().toLowerCase();
		int qmarkPos = name.indexOf("?");
		if (qmarkPos >= 0) {
			filePath = name.substring(0, qmarkPos);
			query = name.substring(qmarkPos + 1, name.length());
		} else {
			filePath = name;
			query = "";
		}
		if(AppUtils.isEmpty(filePath))
			return;

		String[] ss = filePath.split("/");
		if (ss.length <= 0)
			return;
		for (int i = 0; i < ss.length; i++) {
			if (ss[i].equals(".."))
				return;
		}

		fileName = ss[ss.length - 1];
		if(AppUtils.isEmpty(fileName))
			return;

		String ext = fileName;

		// Keeps only the text after the last dot: "a.tar.gz" gives "GZ". A name with no dot uses
		// the whole name.
		int dotPos = ext.indexOf(".");
		while (dotPos >= 0) {
			ext = ext.substring(dotPos + 1, ext.length());
			dotPos = ext.indexOf(".");
		}
		extension = ext.toUpperCase();

		updateBinaryFlag(extension);
		
		int startIdx = 0;		
		if (filePath.startsWith("http") || filePath.startsWith("ftp"))
			startIdx = 2;
		File f1 = new File(dir);
		if (!f1.exists())
			f1.mkdirs();
		
		startIdx = startIdx + 1;
		relativePath = "/";
		// The last segment is the file name, so only directories are created here. The first
		// directory is added to dir but left out of relativePath.
		for (int i = startIdx; i < ss.length - 1; i++) {
			dir = dir + ss[i] + "/";
			if(i>startIdx)
				relativePath = relativePath + ss[i] + "/";
			f1 = new File(dir);
			if (!f1.exists())
				f1.mkdir();
		}
		relativePath = relativePath + fileName;
		LogUtil.log(logTag, "sourcePath="+relativePath);
	}

	/**
	 * Reads the extension field, which parseUrl has just set. An empty extension leaves binary
	 * true.
	 */
	public boolean updateBinaryFlag(String extension2) {
		binary = true;
		if (!AppUtils.isEmpty(extension)) {
			for (int i = 0; i < textTypes.length; ++i)
				if (extension.equals(textTypes[i])) {
					binary = false;
					break;
				}
		}
		return binary;
	}
	
	/**
	 * Copies the stream in 4 KB chunks until end of stream. It does not close the input.
	 */
	public byte[] readAll(InputStream input) throws IOException{
		byte[] buffer = new byte[bufferSize];
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		for (;;) {
			int count = input.read(buffer, 0,bufferSize);
			if (count == -1)
				break;
			output.write(buffer, 0, count);
		}
		return output.toByteArray();
	}
	
	public void saveCheckKey(String name){
		HttpServer.updateSavedList(name+".d", checkKey, true);
	}
	
	/**
	 * Rewrites the whole tztfilelist.txt from HttpServer's saved list, passed through
	 * tztEncrypt.c. It returns the number of bytes written.
	 */
	public synchronized int saveFileList(String cpath) throws IOException {
		int result=0;
		File f = new File(baseDir);
		if (!f.exists())
			f.mkdir();
		if(!AppUtils.isEmpty(cpath)){
			saveCheckKey(cpath);
		}
		String sList=HttpServer.getSavedList();
		byte[] de = sList.getBytes();
		//save file list 
		f = new File(baseDir+"tztfilelist.txt");
		BufferedOutputStream o =new BufferedOutputStream(new FileOutputStream(f));
		//编码
		de=tztEncrypt.c(de);
		result=de.length;
		o.write(de,0,de.length);
		o.flush();
		o.close();
		return result;
	}

	/**
	 * A missing list file is treated as a reset: the whole baseDir tree is deleted and an empty
	 * string is returned. Read errors also give an empty string.
	 */
	public String readFileList(){
		String result="";
		File f = new File(baseDir+"tztfilelist.txt");
		if(!f.exists()){
			//if delete list , just delete all cache file
			deleteRecursive(new File(baseDir));
			return "";
		}
		
		try {  
			FileInputStream fi = new FileInputStream(f); 
			byte[] d = new byte[fi.available()]; 
			fi.read(d); // 字节保存在字节数组中
			fi.close();
			result=new String(tztEncrypt.c(d), "UTF-8");
        }  
        catch (Exception e)  
        {  
        	result="";
        }
		
		return result;
	}
	
	/**
	 * Formats the cached file's modification time with HttpdBase's shared formatter.
	 */
	public String getLastModified() {
		File file = new File(dir + fileName);
		Date l = new Date(file.lastModified());
		SimpleDateFormat SDF = new SimpleDateFormat(
				"E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		SDF.setTimeZone(TimeZone.getTimeZone("GMT"));
		return HttpdBase.getDateFormat().format(l);
	}
	

}
