/*
 * UI-thread success step after ServerListTask, which clears the busy state, ends the waiting UI
 * and calls createStart2(1) on the activity.
 */
package my.fun.cam.cloudalarm;

class ServerListReady implements Runnable {
    final ServerListTask task;
    
    ServerListReady(ServerListTask task) {
        this.task = task;
    }
    
    public void run() {
        AccountLoginActivity.isProgress = false;
        this.task.handler.activity.setUIToWait(false);
        this.task.handler.activity.createStart2(1);
    }
}
