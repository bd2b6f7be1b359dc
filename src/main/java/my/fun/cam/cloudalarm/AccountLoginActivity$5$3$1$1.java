package my.fun.cam.cloudalarm;

class AccountLoginActivity$5$3$1$1 implements Runnable {
    final AccountLoginActivity$5$3$1 this$3;
    
    AccountLoginActivity$5$3$1$1(AccountLoginActivity$5$3$1 flow531) {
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
