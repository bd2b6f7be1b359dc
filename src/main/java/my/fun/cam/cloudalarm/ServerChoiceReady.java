/*
 * UI-thread success step after ServerChoiceTask, which clears the busy state, closes the
 * server-choice dialog and calls createStart2(1) on the activity.
 */
package my.fun.cam.cloudalarm;

class ServerChoiceReady implements Runnable {
    final ServerChoiceTask task;
    
    ServerChoiceReady(ServerChoiceTask task) {
        this.task = task;
    }
    
    public void run() {
        AccountLoginActivity.isProgress = false;
        this.task.click.handler.activity.setUIToWait(false);
        this.task.click.dialogView.dismiss();
        this.task.click.handler.activity.createStart2(1);
    }
}
