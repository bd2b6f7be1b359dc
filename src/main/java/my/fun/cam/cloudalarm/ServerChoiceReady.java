package my.fun.cam.cloudalarm;

class ServerChoiceReady implements Runnable {
    final ServerChoiceTask this$3;
    
    ServerChoiceReady(ServerChoiceTask flow531) {
        this.this$3 = flow531;
    }
    
    /**
     * Success path. It clears the busy state, closes the server choice dialog, then calls
     * createStart2 with 1.
     */
    public void run() {
        AccountLoginActivity.isProgress = false;
        this.this$3.this$2.this$1.this$0.setUIToWait(false);
        this.this$3.this$2.val$dialogView.dismiss();
        this.this$3.this$2.this$1.this$0.createStart2(1);
    }
}
