/*
 * Filters files to those whose name, minus its last extension, equals the given base name.
 */
package vet.inpulse.core.client.persistence.streams.internal;

import java.io.File;
import java.io.FileFilter;

public final class PieceFileFilter implements FileFilter {

    public final String baseName;

    public PieceFileFilter(String str) {
        this.baseName = str;
    }

    @Override
    public final boolean accept(File file) {
        // The comparison is case-sensitive. For base "data", both "data" and "data.1" pass.
        // "data.1.bin" fails, because stripping its last extension leaves "data.1".
        return kotlin.io.FilesKt.getNameWithoutExtension(file).equals(this.baseName);
    }
}
