/*
 * Supplies ConverterTester with a new DrawAble3D14Converter on each createConverter call, so no
 * two calls share a converter instance.
 */
package unnamed;

import de.torrino.dxf.file.DxfConverter;
import de.torrino.dxf.model.standard.spatial.DrawAble3D14Converter;

import tools.ConverterTester;

/**
 * A simple implementation of a ConverterTester.ConverterProvider.
 */
public final class DrawAble3D14ConverterProvider implements ConverterTester.ConverterProvider
{
    public final DxfConverter createConverter()
    {
        return new DrawAble3D14Converter();
    }
}
