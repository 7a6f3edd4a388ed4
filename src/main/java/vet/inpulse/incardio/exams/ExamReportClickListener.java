package vet.inpulse.incardio.exams;

import android.view.View;

import vet.inpulse.incardio.core.entity.exam.RemoteReport;

/**
 * This binds one fragment and one report to a click. lambdaId 0 routes to openChatForRoom, and any
 * other value routes to openReportForPath.
 */
public final class ExamReportClickListener implements View.OnClickListener {
    public final int lambdaId;
    public final ExamEditFragment fragment;
    public final RemoteReport report;

    /**
     * Here the id comes last, while ExamItemClickListener takes it first.
     */
    public ExamReportClickListener(ExamEditFragment fragment, RemoteReport report, int lambdaId) {
        this.lambdaId = lambdaId;
        this.fragment = fragment;
        this.report = report;
    }

    @Override
    public final void onClick(View view) {
        switch (this.lambdaId) {
            case 0:
                this.fragment.openChatForRoom(this.report.getChatRoom());
                return;
            default:
                this.fragment.openReportForPath(this.report.getReportPath());
                return;
        }
    }
}
