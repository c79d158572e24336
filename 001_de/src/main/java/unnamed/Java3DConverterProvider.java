/*
 * Supplies ConverterTester with a new Java3DConverter, built around a new BasicAppearanceProvider,
 * on each createConverter call, so no two calls share either object.
 */
package unnamed;

import de.torrino.dxf.file.DxfConverter;
import de.torrino.dxf.model.java3d.BasicAppearanceProvider;
import de.torrino.dxf.model.java3d.Java3DConverter;

import tools.ConverterTester;

/**
 * A simple implementation of a ConverterTester.ConverterProvider.
 */
public final class Java3DConverterProvider implements ConverterTester.ConverterProvider
{
    public final DxfConverter createConverter()
    {
        return new Java3DConverter(new BasicAppearanceProvider());
    }
}
