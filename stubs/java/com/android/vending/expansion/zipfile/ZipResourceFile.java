// Stand-in for the APK expansion zip library (not served here): reads a zip file's entries and
// contents through java.util.zip.
package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

    private final ZipFile mZipFile;

    /**
     * Opens just this file; the library also merges patch files added with addPatchFile.
     */
    public ZipResourceFile(String zipFileName) throws IOException {
        mZipFile = new ZipFile(zipFileName);
    }

    /**
     * Entries keep the zip's order here; the library returns them from a hash map.
     */
    public ZipEntryRO[] getAllEntries() {
        List<ZipEntryRO> entries = new ArrayList<ZipEntryRO>();
        Enumeration<? extends ZipEntry> e = mZipFile.entries();
        while (e.hasMoreElements()) {
            ZipEntry entry = e.nextElement();
            entries.add(new ZipEntryRO(entry.getName(), entry.getCrc(), entry.getCompressedSize(), entry.getSize()));
        }
        return entries.toArray(new ZipEntryRO[entries.size()]);
    }

    /**
     * The uncompressed contents of the entry named assetPath; null when there is none.
     */
    public InputStream getInputStream(String assetPath) throws IOException {
        ZipEntry entry = mZipFile.getEntry(assetPath);
        return entry == null ? null : mZipFile.getInputStream(entry);
    }

    public static class ZipEntryRO {

        public final String mFileName;
        public final long mCRC32;
        public final long mCompressedLength;
        public final long mUncompressedLength;

        ZipEntryRO(String fileName, long crc32, long compressedLength, long uncompressedLength) {
            mFileName = fileName;
            mCRC32 = crc32;
            mCompressedLength = compressedLength;
            mUncompressedLength = uncompressedLength;
        }
    }
}
