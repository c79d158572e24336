/*
 * Background worker whose doWork has the settings' painter draw into the exporter at the
 * exporter's page size, using the chosen monochrome flag. Progress goes to the frame's progress
 * listener. Drawing passes through a ClipPainter limited to the page rectangle, from the origin to
 * page width and height.
 */
package de.torrino.dxf.swing;

import de.torrino.dxf.swing.dialogs.PsoutSettings;
import unnamed.ClipPainter;
import unnamed.CollectionUtils;
import unnamed.PageRenderer;
import unnamed.Visitor;
import unnamed.Worker;

/**
 * Worker Thread that exports.
 *
 */
final class ExportTask
    extends Worker
{
    //================================================================ Members

    private PsoutSettings settings;
    private PageRenderer exporter;
    private ExportAction owner;

    //================================================================ Constructors

    ExportTask(ExportAction owner, PsoutSettings settings, PageRenderer exporter)
    {
        this.owner = owner;
        this.settings = settings;
        this.exporter = exporter;
    }

    //================================================================ Delegations

    @Override
    protected final void doWork()
    {
        // The same page width and height set both the clip rectangle and the target size, so
        // anything drawn outside the page is clipped. The exporter, converted by castOrNull, is
        // the ClipPainter's last argument, and the literal 0 is passed to accept unchanged.
        this.settings.getPainter().accept(
                new ClipPainter(exporter,
                        0.0, 0.0,
                        exporter.getPageWidth(),
                        exporter.getPageHeight(),
                        CollectionUtils.castOrNull(Visitor.class, exporter)),
                exporter.getPageWidth(),
                exporter.getPageHeight(),
                this.settings.isMonochrome(),
                0,
                owner.context.getProgressShower());
    }

    //================================================================
}
