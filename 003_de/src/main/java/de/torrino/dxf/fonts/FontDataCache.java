/*
 * Reads a font resource into memory once and keeps a copy as a file named after the resource
 * inside a cache directory, so later runs read that file instead of the source. openStream fills
 * the byte array on its first successful call and serves later calls from it. When no directory is
 * set or reading fails, it opens the source directly.
 */
package de.torrino.dxf.fonts;

import de.torrino.util.debug.Debug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.ResourceInfo;

class FontDataCache {
  private final ResourceInfo source;
  private final File cacheFile;
  private byte[] cachedBytes;

  public FontDataCache(ResourceInfo source, File cacheFile) {
    this.source = source;
    this.cacheFile = cacheFile;
  }

  public final InputStream openStream() throws IOException {
    // With no directory this block is skipped and every call opens the source. Once cachedBytes is
    // set, calls reuse it.
    if ((cacheFile != null) && cachedBytes == null) {
      boolean writeCache = false;
      InputStream dataStream = null;
      File file = getCacheFile();
      try {
        if (!file.exists()) {
          dataStream = source.openStream();
          writeCache = true;
        } else {
          // A zero-length cache file is stored as an empty array, so this call and all later ones
          // return null without reading the source.
          if (file.length() == 0) {
            cachedBytes = new byte[0];
            return null;
          }
          dataStream = new FileInputStream(file);
        }
        try {
          int busyCount = 0;
         
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          byte[] buffer = new byte[65536];
          int n;
          while ( (n = dataStream.read(buffer)) >= 0) {
            if (n > 0) baos.write(buffer, 0, n);
            else {
              // busyCount counts zero-byte reads over the whole stream, not only consecutive ones;
              // the sixth such read abandons the load.
              ++busyCount;
              if (busyCount > 5) {
                baos = null;
                break;
              }
            }
          }
          // A null result leaves the cache unset, so this call falls back to the source and the
          // next call retries.
          cachedBytes = baos == null ? null : baos.toByteArray();
          if (writeCache && cachedBytes != null && cacheFile != null && DxfFontFinder.ensureDirectory(cacheFile)) {
            file = getCacheFile();
            try {
              OutputStream cacheStream = new FileOutputStream(file);
              try {
                cacheStream.write(cachedBytes);
              } finally {
                cacheStream.close();
              }
            } catch (IOException ex) {
              // Deletes a partly written file so a later run doesn't read truncated data.
              file.delete();
              Debug.error(ex);
            } 
          }
        } finally {
          try {
            dataStream.close();
          } catch (IOException ex) {
            Debug.warning(ex);
          }
        }
      } catch (IOException ex) {
        Debug.error(ex);
      }
    }
    if (cachedBytes == null) return source.openStream();
    else if (cachedBytes.length > 0) return new ByteArrayInputStream(cachedBytes);
    else return null;
  }

  private File getCacheFile() {
    return new File(cacheFile, source.getFileName());
  }    
}
