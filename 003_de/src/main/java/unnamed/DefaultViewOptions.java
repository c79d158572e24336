package unnamed;

import de.torrino.dxf.file.DxfHATCH;

/**
 * Description: <br>
 * holds view options.
 * 
 */
public class DefaultViewOptions implements ViewOptions {
	/**
	 * default for creating views, read from configuration.
	 */
	public static final boolean createViewsByDefault = Config.getBoolean("create.3d.views", true);
	
	/**
	 * default for creating vports, read from configuration.
	 */
	public static final boolean createVportsByDefault = Config.getBoolean("create.3d.vports", true);
	
	/**
	 * Mode to decide whether line types are used or all lines drawn continuous.
	 */
	private boolean usingLinestyles;
	
	/**
	 * Mode to decide whether the line type of each entity is copied.
	 */
	private boolean copyLineTypes;
	
	/**
	 * Mode to decide whether hidden groups are to be kept or not.
	 */
	private boolean keepHidden;

	/**
	 * x spacing.
	 */
	private double spacingX;
	
	/**
	 * y spacing.
	 */
	private double spacingY;
	
	/**
	 * number of columns.
	 */
	private int columnCount;
	
	/**
	 * number of rows.
	 */
	private int rowCount;
	
	/**
	 * the create views flag.
	 */
	private boolean createViews;
	
	/**
	 * the create vports flag.
	 */
	private boolean createVports;
	
	/**
	 * Standard constructor with defaults.
	 */
	public DefaultViewOptions() {
		// Defaults: no line types, none copied, nothing kept hidden, zero spacing,
		// DxfHATCH.MAX_HATCH_LINES as the row count and 16 columns.
		this(false, false, false, 0., 0., DxfHATCH.MAX_HATCH_LINES, 16);
	}

	/**
	 * Creates new view options.
	 * @param usingLinestyles Mode to decide whether line types are used or all lines drawn continuous.
	 * @param copyLineTypes Mode to decide whether the line type of each entity is copied.
	 * @param keepHidden Mode to decide whether hidden groups are to be kept or not.
	 * @param spacingX x spacing.
	 * @param spacingY y spacing.
	 * @param rowCount number of rows.
	 * @param columnCount number of columns.
	 */
	public DefaultViewOptions(boolean usingLinestyles, boolean copyLineTypes, boolean keepHidden, double spacingX, double spacingY, int rowCount, int columnCount) {
		// Row count comes before column count here. The create flags take the configuration
		// defaults, which are read once when the class loads.
		this(usingLinestyles, copyLineTypes, keepHidden, spacingX, spacingY, rowCount, columnCount, createViewsByDefault, createVportsByDefault);
	}

	/**
	 *  true constructor method
	 */
	private DefaultViewOptions(boolean usingLinestyles, boolean copyLineTypes, boolean keepHidden, double spacingX, double spacingY, int rowCount, int columnCount, boolean createViews, boolean createVports) {
		// The assignments do not depend on each other, so their order does not matter.
		this.keepHidden = keepHidden;
		this.copyLineTypes = copyLineTypes;
		this.spacingX = spacingX;
		this.spacingY = spacingY;
		this.columnCount = columnCount;
		this.usingLinestyles = usingLinestyles;
		this.rowCount = rowCount;
		this.createViews = createViews;
		this.createVports = createVports;
	}
	
	/**
	 * @see unnamed.ViewOptions#isUsingLinestyles()
	 */
	@Override
	public final boolean isUsingLinestyles() {
		return usingLinestyles;
	}
	
	/**
	 * @see unnamed.ViewOptions#isCopyLineTypes()
	 */
	@Override
	public final boolean isCopyLineTypes() {
		return copyLineTypes;
	}
	
	/**
	 * @see unnamed.ViewOptions#isKeepHidden()
	 */
	@Override
	public final boolean isKeepHidden() {
		return keepHidden;
	}
	
	/**
	 * @see unnamed.ViewOptions#getSpacingX()
	 */
	@Override
	public final double getSpacingX() {
		return spacingX;
	}
	
	/**
	 * @see unnamed.ViewOptions#getSpacingY()
	 */
	@Override
	public final double getSpacingY() {
		return spacingY;
	}
	
	/**
	 * @see unnamed.ViewOptions#getRowCount()
	 */
	@Override
	public final int getRowCount() {
		return rowCount;
	}
	
	/**
	 * @see unnamed.ViewOptions#getColumnCount()
	 */
	@Override
	public final int getColumnCount() {
		return columnCount;
	}

	/**
	 * @see unnamed.ViewOptions#isCreateViews()
	 */
	@Override
	public final boolean isCreateViews() {
		return createViews;
	}

	/**
	 * method to set flag.
	 * 
	 * @param createViews new value
	 */
	public final void setCreateViews(boolean createViews) {
		this.createViews = createViews;
	}
	
	/**
	 * @see unnamed.ViewOptions#isCreateVports()
	 */
	@Override
	public final boolean isCreateVports() {
		return createVports;
	}

	/**
	 * method to set flag.
	 * 
	 * @param createVports new value
	 */
	public final void setCreateVports(boolean createVports) {
		this.createVports = createVports;
	}

	/**
	 * Copies state to this instance.
	 * 
	 * @param opt given options instance to get values from
	 */
	public final void copyFrom(ViewOptions opt) {
		// All nine fields are copied, the create flags included, so the configured defaults are
		// overwritten too.
		usingLinestyles = opt.isUsingLinestyles();
		copyLineTypes = opt.isCopyLineTypes();
		keepHidden = opt.isKeepHidden();
		spacingX = opt.getSpacingX();
		spacingY = opt.getSpacingY();
		columnCount = opt.getColumnCount();
		rowCount = opt.getRowCount();
		createViews = opt.isCreateViews();
		createVports = opt.isCreateVports();
	}
}
