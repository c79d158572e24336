/*
 * Builds a vertical stack of captions and Swing tables that report line counts, drawing extents,
 * entity-type counts and, optionally, per-layer counts for one or more ModelSummary objects. The
 * constructor decides what is shown. With exactly one summary, each table lists properties as
 * rows. With several summaries, each model gets its own column, followed by a complete column that
 * sums or merges them. Every add method builds an Object[][] plus a header array, wraps them in a
 * DefaultTableModel and a dedicated table subclass, and appends a panel with the table header on
 * top and the table below. Paper-space and layer sections appear only for a single summary whose
 * paper bounds are valid or whose layer statistics exist.
 */
package de.torrino.dxf.view.swing.combined;

import unnamed.Counter;
import de.torrino.dxf.file.DescribedValue;
import de.torrino.dxf.file.DxfFile;
import de.torrino.i18n.I18n;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import unnamed.BoundingBox;
import unnamed.Bounds;
import unnamed.MutableInt;
import unnamed.Point3;
import unnamed.Vector3;

/**
 * Description: StatsPanel contains all statistics tables for the given models.
 */
public final class StatsPanel extends JPanel
{
    static final Color lightGreen = new Color(224, 255, 224);
    static final Color darkGreen = new Color(96, 128, 96);
    static final Color lightRed = new Color(255, 224, 224);
    static final Color darkRed = new Color(128, 96, 96);

    /**
     * The header arrays are resolved through I18n once, when the class is initialized. Their keys
     * must therefore already be resolvable when StatsPanel is first loaded, and a later locale
     * change does not reach them. Every table built here shares these arrays.
     */
    private static final String[] entityHeaders = new String[]
            {
                    I18n.getString("tableHeaderEntity"),
                    I18n.getString("tableHeaderCount")
            };

    /**
     * Column 0 names the row; columns 1 to 3 are the X, Y and Z headers. The multi-model extent
     * table also reuses those three headers as suffixes of its row labels.
     */
    private static final String[] pointHeaders = new String[]
            {
                    I18n.getString("tableHeaderModelProperty"),
                    I18n.getString("tableHeaderX"),
                    I18n.getString("tableHeaderY"),
                    I18n.getString("tableHeaderZ")
            };

    /**
     * Two-column layout used when a single model is shown: a property name and its value.
     */
    private static final String[] propertyHeaders = new String[]
            {
                    I18n.getString("tableHeaderModelProperty"),
                    I18n.getString("tableHeaderModelValue")
            };


    /**
     * Create a StatsPanel suitable for the given set of models.
     *
     * @param summary the model summaries
     */
    public StatsPanel(final ModelSummary... summary)
    {
        // The opaque white background fills behind the stacked tables. The Y-axis BoxLayout stacks
        // each added caption and table panel in call order, so the order of the add calls below is
        // the order on screen.
        setBackground(Color.white);
        setOpaque(true);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        addLabel("lbModel");
        this.addModelTable(summary);
        this.addExtentTable(summary);

        // Paper-space tables are built only for a single model whose paper bounds are valid. With
        // several models this section is left out entirely.
        if (summary.length == 1 && summary[0].getPaperBounds().isValid())
        {
            addLabel("lbPaperSpace");
            addPaperTable(summary[0]);
            addPaperExtentTable(summary[0]);
        }

        add(Box.createVerticalStrut(10));

        // Each anonymous EntityExtractor chooses which collection of a summary feeds the shared
        // addEntityTable logic: model-space entities here and paper-space entities below.
        // addEntityTable adds its own caption, and it skips both caption and table when there are
        // no rows.
        addEntityTable(summary, "lbModelEntities",
                new EntityExtractor()
                {
                    public final Collection extract(final ModelSummary summary)
                    {
                        return summary.getModelEntities();
                    }
                });

        // add table for paper entities
        addEntityTable(summary, "lbPaperEntities",
                new EntityExtractor()
                {
                    public final Collection extract(final ModelSummary summary)
                    {
                        return summary.getPaperEntities();
                    }
                });

        // Layer statistics exist only when ModelSummary collected them, and they are shown only
        // for a single model. Each map entry, a layer name with its collection of per-type counts,
        // becomes its own titled table, in the map's iteration order.
        if (summary.length == 1 && summary[0].getLayers() != null)
        {
            addLabel("lbLayers");
            final Map statistics = summary[0].getLayers().getStatistics();
            for (Iterator iterator = statistics.entrySet().iterator(); iterator.hasNext();)
            {
                final Map.Entry entry = (Map.Entry)iterator.next();
                final String layer = (String)entry.getKey();
                final Collection counts = (Collection)entry.getValue();
                addLayerTable(layer, counts);
            }
        }
    }


    /**
     * Add a caption to this panel.
     *
     * @param key The key to be used in order to access the localized label text.
     */
    private void addLabel(final String key)
    {
        // The label sits WEST inside a BorderLayout panel so the caption stays at the left edge of
        // a full-width row in the vertical stack.
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel(I18n.getString(key)), BorderLayout.WEST);
        add(panel);
    }


    /**
     * Add a table containing the overall line count.
     *
     * @param summary the model summaries
     */
    private void addModelTable(final ModelSummary[] summary)
    {
        final Object[][] data;
        final Object[] headers;

        // Single model: one row holds the model line count. A second row holds the total line
        // length only when ModelSummary computed one; a null length means the statistic was
        // switched off or the model bounds were invalid.
        if (summary.length == 1)
        {
            final Double len = summary[0].getLineLength();
            data = new Object[len != null ? 2 : 1][2];
            headers = propertyHeaders;
            data[0][0] = I18n.getString("infModelLines");
            data[0][1] = new Integer(summary[0].getModelLineCount());
            if (len != null)
            {
                data[1][0] = I18n.getString("infLineLength");
                data[1][1] = len;
            }
        }
        else
        {
            // Several models: a single row whose columns are the row label, one line count per
            // model under its short file name, and a final total. For example, counts 10 and 5
            // give the row [model lines, 10, 5, 15].
            final int len = summary.length;
            data = new Object[1][len + 2];
            headers = new Object[len + 2];
            data[0][0] = I18n.getString("infModelLines");
            headers[0] = propertyHeaders[0];
            int total = 0;

            for (int layoutPos = 0; layoutPos < summary.length; layoutPos++)
            {
                final int i = summary[layoutPos].getModelLineCount();
                total += i;
                data[0][layoutPos + 1] = new Integer(i);
                headers[layoutPos + 1] = summary[layoutPos].getShortName();
            }

            data[0][summary.length + 1] = new Integer(total);
            headers[summary.length + 1] = I18n.getString("tableHeaderComplete");
        }

        // create table model
        DefaultTableModel tableModel = new DefaultTableModel(data, headers);

        // create table
        JTable table = new ModelTable(this, tableModel);

        // add model table
        JPanel panel = new JPanel(new BorderLayout());
        // The header is placed explicitly above the table because a JTable shows its header on its
        // own only inside a JScrollPane, and these tables sit directly in a plain panel.
        panel.add(table.getTableHeader(), BorderLayout.NORTH);
        panel.add(table, BorderLayout.CENTER);
        add(panel);
    }


    /**
     * Add a table containing the overall drawing extents.
     *
     * @param summary the model summaries
     */
    private void addExtentTable(final ModelSummary[] summary)
    {
        final Object[][] data;
        final Object[] headers;

        // Single model: the rows are min point, max point and extent, and the columns are the X, Y
        // and Z coordinates. The extent is max minus min on each axis.
        if (summary.length == 1)
        {
            headers = pointHeaders;
            final Bounds bounds = summary[0].getModelBounds();

            data = new Object[][]
                    {
                            new Object[4],
                            new Object[4],
                            new Object[4]
                    };

            // add labels to the data array
            data[0][0] = I18n.getString("infMinPoint");
            data[1][0] = I18n.getString("infMaxPoint");
            data[2][0] = I18n.getString("infExtent");

            // An invalid bounds object has no meaningful coordinates, so every coordinate cell
            // shows "?" instead.
            if (bounds.isValid())
            {
                final Point3 minPoint = bounds.getMin();
                final Point3 maxPoint = bounds.getMax();
                final Vector3 extent = maxPoint.vectorFrom(minPoint);

                data[0][1] = new Double(minPoint.getX());
                data[0][2] = new Double(minPoint.getY());
                data[0][3] = new Double(minPoint.getZ());

                data[1][1] = new Double(maxPoint.getX());
                data[1][2] = new Double(maxPoint.getY());
                data[1][3] = new Double(maxPoint.getZ());

                data[2][1] = new Double(extent.getX());
                data[2][2] = new Double(extent.getY());
                data[2][3] = new Double(extent.getZ());
            }
            else
            {
                data[0][1] = "?";
                data[0][2] = "?";
                data[0][3] = "?";

                data[1][1] = "?";
                data[1][2] = "?";
                data[1][3] = "?";

                data[2][1] = "?";
                data[2][2] = "?";
                data[2][3] = "?";
            }
        }
        else
        {
            // Several models: each of the three point rows is split per axis into nine rows. The
            // columns are one per model plus a final complete column.
            final int len = summary.length;
            data = new Object[9][len + 2];
            headers = new Object[len + 2];


            // add row labels
            final String[] labels = new String[]
                    {
                            I18n.getString("infMinPoint"),
                            I18n.getString("infMaxPoint"),
                            I18n.getString("infExtent")
                    };

            // The row index is l * 3 + i. For example, the max point (l = 1) on the Z axis (i = 2)
            // lands in row 5 and is labeled with the max-point text plus the Z header.
            for (int l = 0; l < labels.length; l++)
                for (int i = 0; i < 3; i++)
                {
                    data[l * 3 + i][0] = labels[l] + " " + pointHeaders[i + 1];
                }

            // add column headers
            headers[0] = pointHeaders[0];

            // collects the combined bounds of all models
            final BoundingBox totalBounds = new BoundingBox();

            // The loop runs one past the last model. Indices below summary.length read each
            // model's bounds. The final index reads totalBounds, which by then has been extended
            // with every valid model bounds, so the complete column has to be filled last.
            for (int i = 0; i < summary.length + 1; i++)
            {
                // Column titles use short file names, so two models whose paths differ only in
                // their directory get identical headings.
                final Bounds bounds = i == summary.length ? totalBounds : summary[i].getModelBounds();

                // Create headers
                headers[i + 1] = i == summary.length ? I18n.getString("tableHeaderComplete") : summary[i].getShortName();

                // Cells follow the same l * 3 + i order as the labels: min X/Y/Z, then max, then
                // extent. Only valid bounds are merged into the total, so a model with unknown
                // extents does not widen the complete column.
                if (bounds.isValid())
                {
                    final Point3 minPoint = bounds.getMin();
                    final Point3 maxPoint = bounds.getMax();
                    final Vector3 extent = maxPoint.vectorFrom(minPoint);

                    data[0][i + 1] = new Double(minPoint.getX());
                    data[1][i + 1] = new Double(minPoint.getY());
                    data[2][i + 1] = new Double(minPoint.getZ());

                    data[3][i + 1] = new Double(maxPoint.getX());
                    data[4][i + 1] = new Double(maxPoint.getY());
                    data[5][i + 1] = new Double(maxPoint.getZ());

                    data[6][i + 1] = new Double(extent.getX());
                    data[7][i + 1] = new Double(extent.getY());
                    data[8][i + 1] = new Double(extent.getZ());

                    // update complete bounds with this one
                    totalBounds.include(bounds);
                }
                else
                {
                    // Extents unknown.
                    data[0][i + 1] = "?";
                    data[1][i + 1] = "?";
                    data[2][i + 1] = "?";
                    data[3][i + 1] = "?";
                    data[4][i + 1] = "?";
                    data[5][i + 1] = "?";
                    data[6][i + 1] = "?";
                    data[7][i + 1] = "?";
                    data[8][i + 1] = "?";
                }
            }
        }

        // create table model
        DefaultTableModel tableModel = new DefaultTableModel(data, headers);

        // create table
        JTable table = new ExtentTable(this, tableModel);

        // add model table
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(table.getTableHeader(), BorderLayout.NORTH);
        panel.add(table, BorderLayout.CENTER);
        add(panel);
    }


    /**
     * Add a table containing the paper block line count.
     *
     * @param model the model summary
     */
    private void addPaperTable(final ModelSummary model)
    {
        // create a table model for points
        JTable table = new PaperTable(this,
                new DefaultTableModel(
                        new Object[][]
                                {
                                        new Object[]
                                                {
                                                        I18n.getString("infPaperLines"),
                                                        new Integer(model.getPaperLineCount())
                                                }
                                },
                        propertyHeaders));

        // create a table panel
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(table.getTableHeader(), BorderLayout.NORTH);
        panel.add(table, BorderLayout.CENTER);
        add(panel);
    }


    /**
     * Add a table containing the paper block extents.
     *
     * @param model the model summary
     */
    private void addPaperExtentTable(final ModelSummary model)
    {
        // For invalid paper bounds nothing is added, so the paper section then shows only the
        // line-count table.
        final Bounds bounds = model.getPaperBounds();

        if (!bounds.isValid())
            return;

        final Point3 minPoint = bounds.getMin();
        final Point3 maxPoint = bounds.getMax();
        // The extent is the vector from min to max, giving the size of the paper-space drawing
        // along each axis.
        final Vector3 extent = maxPoint.vectorFrom(minPoint);

        // create a table model for points
        JTable table = new PaperExtentTable(this,
                new DefaultTableModel(
                        new Object[][]
                                {
                                        new Object[]
                                                {
                                                        I18n.getString("infMinPoint"),
                                                        new Double(minPoint.getX()),
                                                        new Double(minPoint.getY()),
                                                        new Double(minPoint.getZ())
                                                },
                                        new Object[]
                                                {
                                                        I18n.getString("infMaxPoint"),
                                                        new Double(maxPoint.getX()),
                                                        new Double(maxPoint.getY()),
                                                        new Double(maxPoint.getZ())
                                                },
                                        new Object[]
                                                {
                                                        I18n.getString("infExtent"),
                                                        new Double(extent.getX()),
                                                        new Double(extent.getY()),
                                                        new Double(extent.getZ())
                                                }
                                },
                        pointHeaders));

        // create a table panel
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(table.getTableHeader(), BorderLayout.NORTH);
        panel.add(table, BorderLayout.CENTER);
        add(panel);
    }


    /**
     * Add a table containing the entity statistics.
     *
     * @param summary the model summaries
     * @param labelKey the localization key for the panel title
     * @param extractor the entity collection extractor
     */
    private void addEntityTable(final ModelSummary[] summary, final String labelKey, EntityExtractor extractor)
    {
        final Object[][] data;
        final Object[] headers;
        // This suffix is appended to the names of entity types that DxfFile reports as
        // unsupported. The same string is passed to the UnsupportedEntityRenderer attached to the
        // first two columns.
        final String unsupp = " " + I18n.getString("markerUnsupported");

        if (summary.length == 1)
        {
            final Collection modelCounts = extractor.extract(summary[0]);

            // create table data
            data = new Object[modelCounts.size() > 1 ? modelCounts.size() + 1 : modelCounts.size()][2];

            // add headers
            headers = entityHeaders;

            // add values
            int rowId = 0;
            int total = 0;
            for (Iterator iterator = modelCounts.iterator(); iterator.hasNext(); rowId++)
            {
                final DescribedValue entity = (DescribedValue)iterator.next();

                final String name = entity.getName();
                // Only the single-model layout marks unsupported types; the multi-model rows below
                // show bare names.
                if (!DxfFile.isSupportedEntity(name))
                    data[rowId][0] = name + unsupp;
                else
                    data[rowId][0] = name;

                final Object countValue = entity.getHandle();
                // The value (getHandle) must be an Integer here, or the cast fails.
                final int size = ((Integer)countValue).intValue();
                data[rowId][1] = countValue;

                total += size;
            }

            // add total line if required
            if (modelCounts.size() > 1)
            {
                // After the loop, rowId equals the number of types, which is exactly the extra row
                // reserved for the total.
                data[rowId][0] = I18n.getString("infTotal");
                data[rowId][1] = new Integer(total);
            }
        }
        else
        {
            // calculate the summary over all models
            final int modelCount = summary.length;
            // Several models: the headers are the entity column, one column per model and a
            // complete column.
            headers = new Object[modelCount + 2];
            headers[0] = entityHeaders[0];
            // This list holds modelCount + 1 maps. Index modelPos maps a type name to that model's
            // Integer count. The last index maps a type name to a MutableInt running total across
            // all models.
            final List class2collection = new ArrayList(Collections.nCopies(modelCount + 1, null));

            // the last map holds the totals over all models
            class2collection.set(modelCount, new HashMap());

            // calculate the summary for each model
            for (int modelPos = 0; modelPos < modelCount; modelPos++)
            {
                class2collection.set(modelPos, new HashMap());
                headers[modelPos + 1] = summary[modelPos].getShortName();

                final Collection entities = extractor.extract(summary[modelPos]);

                // calculate class count for a single model
                for (Iterator iterator = entities.iterator(); iterator.hasNext();)
                {
                    final DescribedValue element = (DescribedValue)iterator.next();
                    final String key = element.getName();
                    final Object countValue = element.getHandle();
                    final int count = ((Integer)countValue).intValue();

                    // store the count in the model map
                    ((Map)class2collection.get(modelPos)).put(key, countValue);

                    // update the total map
                    final Counter alreadyThere = (Counter)((Map)class2collection.get(modelCount)).get(key);
                    // The first occurrence of a type starts a new MutableInt, and later models add
                    // to it. The total map therefore ends up with the union of all type names,
                    // which decides the row count.
                    if (alreadyThere == null)
                        ((Map)class2collection.get(modelCount)).put(key, new MutableInt(count));
                    else
                        alreadyThere.addValue(count);
                }
            }

            // add total column header
            headers[modelCount + 1] = I18n.getString("tableHeaderComplete");

            // add total line if required
            if (((Map)class2collection.get(modelCount)).size() > 1)
                data = new Object[((Map)class2collection.get(modelCount)).size() + 1][modelCount + 2];
            else
                data = new Object[((Map)class2collection.get(modelCount)).size()][modelCount + 2];

            // prepare total section
            final int[] total = new int[modelCount + 1];

            // calculate a list of types
            final List keys = new ArrayList(((Map)class2collection.get(modelCount)).keySet());
            // Rows are ordered by type name in natural String order, so the layout does not depend
            // on HashMap iteration order.
            Collections.sort(keys);

            // add values per model
            final Integer zero = new Integer(0);
            int rowIndex = 0;
            for (Iterator iterator = keys.iterator(); iterator.hasNext();)
            {
                final String name = (String)iterator.next();
                data[rowIndex][0] = name;

                for (int modelIndex = 0; modelIndex <= modelCount; modelIndex++)
                {
                    Integer value;
                    // The last column reads the cross-model counter. Other columns read the
                    // model's own map and fall back to zero when that model has no entity of this
                    // type.
                    if (modelIndex == modelCount)
                        value = new Integer(((Counter)((Map)class2collection.get(modelCount)).get(name)).getValue());
                    else
                        if ((value = (Integer)((Map)class2collection.get(modelIndex)).get(name)) == null)
                            value = zero;

                    // update total for this model
                    total[modelIndex] += value.intValue();

                    // column 0 holds the entity name
                    data[rowIndex][modelIndex + 1] = value;
                }

                rowIndex++;
            }

            // add total line if required
            if (((Map)class2collection.get(modelCount)).size() > 1)
            {
                // rowIndex now points at the row reserved for totals. total[k] holds the sum of
                // column k + 1, including the complete column.
                data[rowIndex][0] = I18n.getString("infTotal");
                for (int modelIndex = 0; modelIndex <= modelCount; modelIndex++)
                    data[rowIndex][modelIndex + 1] = new Integer(total[modelIndex]);
            }
        }

        // return nothing if no data available
        if (data.length == 0)
            return;

        // add the label
        addLabel(labelKey);

        // create table model
        DefaultTableModel tableModel = new DefaultTableModel(data, headers);

        // create table
        JTable table = new EntityTable(this, tableModel);

        // add a cell renderer for unsupported entities
        final UnsupportedEntityRenderer cellRenderer = new UnsupportedEntityRenderer(this, unsupp);
        // Both of the first two columns get the renderer. With several models these are the type
        // name and the first model's counts.
        table.getColumnModel().getColumn(0).setCellRenderer(cellRenderer);
        table.getColumnModel().getColumn(1).setCellRenderer(cellRenderer);

        // add model table
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(table.getTableHeader(), BorderLayout.NORTH);
        panel.add(table, BorderLayout.CENTER);
        add(panel);
    }


    /**
     * Adds a table for a single layer.
     *
     * @param layerName The layer.
     * @param counts The collection of class/count containers
     */
    private void addLayerTable(final String layerName, final Collection counts)
    {
        // A layer without counts adds nothing, not even its titled border.
        if (counts.isEmpty())
            return;

        Object[][] results = new Object[counts.size()][2];
        int index = 0;

        // iterate data and add to table
        for (Iterator iterator = counts.iterator(); iterator.hasNext();)
        {
            final DescribedValue element = (DescribedValue)iterator.next();
            results[index][0] = element.getName();
            // The array was sized from counts.size(), so rows follow the collection's iteration
            // order, one per element. The count cell is the raw getHandle value.
            results[index++][1] = element.getHandle();
        }

        // create table
        final DefaultTableModel tableModel = new DefaultTableModel(results, entityHeaders);
        final JTable table = new LayerTable(this, tableModel);

        // add model table
        final JPanel panel = new JPanel(new BorderLayout());
        panel.add(table.getTableHeader(), BorderLayout.NORTH);
        panel.add(table, BorderLayout.CENTER);
        // The layer name appears only in the titled border, not as a separate caption label.
        panel.setBorder(BorderFactory.createTitledBorder(layerName));
        add(panel);
    }
}
