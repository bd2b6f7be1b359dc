package my.fun.cam.cloudalarm;

class ServerListReady implements Runnable {
    final ServerListTask this$2;
    
    ServerListReady(ServerListTask flow51) {
        this.this$2 = flow51;
    }
    
    /**
     * Runs on the UI thread after every server address was stored. It clears the busy state, then
     * calls createStart2 with 1.
     */
    public void run() {
        AccountLoginActivity.isProgress = false;
        this.this$2.this$1.this$0.setUIToWait(false);
        this.this$2.this$1.this$0.createStart2(1);
    }
}
