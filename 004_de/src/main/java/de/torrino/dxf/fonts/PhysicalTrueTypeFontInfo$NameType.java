package de.torrino.dxf.fonts;

/**
 * The ordinal of each constant must equal its name id, so constants may only be appended, never
 * reordered.
 */
public enum PhysicalTrueTypeFontInfo$NameType {
    CopyrightNotice, //					0
    FontFamily, //						1
    FontSubfamily, //					2
    FontIdentifier, //					3
    FullFontName, //						4
    VersionString, //					5
    PostscriptFontName, //				6
    Trademark, //						7
    Manufacturer, //						8
    Designer, //							9
    Description, //						10
    UrlVendor, //						11
    UrlDesigner, //						12
    LicenseDescription, //				13
    UrlLicenseInfo, //					14
    TypographicFamily,
    TypographicSubfamily,
    MacCompatibleFullFontName,
    SampleText,
    PostscriptCidFindfontName,
    WwsFamilyName,
    WwsSubfamilyName,
    LightBackgroundPalette,
    DarkBackgroundPalette,
}
