package my.fun.cam.cloudalarm;

class AccountLoginActivity$5$1$1 implements Runnable {
    final AccountLoginActivity$5$1 this$2;
    
    AccountLoginActivity$5$1$1(AccountLoginActivity$5$1 flow51) {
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
