/**
 * One online request of the canvas, run on a thread of its own.
 */
public final class ActionTask implements Runnable {

    /**
     * The canvas whose fetch, submit or search method run() calls; it is set once, in the
     * constructor.
     */
    private CoupleGameCanvas canvas;
    /**
     * Picks the canvas method: 0 fetchPageList, 1 fetchRatedList, 2 fetchMyRecord, 3 submitRating,
     * 4 searchPages. Any other value makes run() return without calling anything.
     */
    private int taskId;

    public ActionTask(CoupleGameCanvas canvas, int taskId) {
        this.canvas = canvas;
        this.taskId = taskId;
    }

    public void run() {
        switch (this.taskId) {
            case 0:
                this.canvas.fetchPageList();
                break;
            case 1:
                this.canvas.fetchRatedList();
                break;
            case 2:
                this.canvas.fetchMyRecord();
                break;
            case 3:
                this.canvas.submitRating();
                break;
            case 4:
                this.canvas.searchPages();
                break;
            default:
                break;
        }
    }
}
