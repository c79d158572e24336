/*
 * Supplies ConverterTester with a new TestDrawAbleConverter on each createConverter call, so no
 * two calls share an instance.
 */
package unnamed;

import de.torrino.dxf.file.DxfConverter;
import de.torrino.test.TestDrawAbleConverter;

import tools.ConverterTester;

/**
 * A very simple implementation of a ConverterTester.ConverterProvider.
 */
public final class TestDrawAbleConverterProvider implements ConverterTester.ConverterProvider
{
    public final DxfConverter createConverter()
    {
        return new TestDrawAbleConverter();
    }
}
