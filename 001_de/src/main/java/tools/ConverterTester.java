package tools;

import de.torrino.dxf.file.DxfConverter;

/**
 * Tests the converters of DXF files.
 */
public final class ConverterTester {
    /**
     * Creates the converter to test.
     */
    public interface ConverterProvider {
        DxfConverter createConverter();
    }

    private ConverterTester() {
    }
}
