/*
 * Runs one shared NIO Selector on a background thread and hands socket readiness to handlers.
 * Start stores the Service and launches ServiceThread, whose loop calls _do_process. Each pass
 * selects for up to 10 seconds under mLock, then routes connect, write and read readiness to the
 * EventHandler attached to each key, holding a partial wake lock and a Wi-Fi lock around each
 * callback. RegisterChannel wakes the selector before taking mLock, so a registration fits between
 * two select calls. Stop joins the thread before closing the selector, and Start must come before
 * any key is ready because dispatch uses the stored Service.
 */
package com.ralnoria.pushsys;

import android.app.Service;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

import my.fun.cam.cloudalarm.ValtaBexApplication;

public class NioEngine {

	private static NioEngine instance = null;
	/**
	 * Null when opening failed in the constructor or after Stop; Start then opens a fresh one, and
	 * RegisterChannel returns null in the meantime.
	 */
	public Selector selector;
	private ServiceThread mServiceThread;
	/**
	 * Static, so it is shared across instances; _do_process gets the power and Wi-Fi services from
	 * it, so Start must set it before any key becomes ready.
	 */
	private static Service mService = null ;
	
	/**
	 * Held by the worker during select and by RegisterChannel during register, so the two never
	 * overlap.
	 */
	private Object mLock = new Object();

	
	public static  SocketChannel CreateChannel() throws IOException
	{
		SocketChannel s = SocketChannel.open();
		// A Selector accepts only non-blocking channels; register refuses a blocking one.
		s.configureBlocking(false);
		return s;
	}

	public static NioEngine Instance() {
		if (instance == null) {
			instance = new NioEngine();
		}

		return instance;
	}

	public NioEngine() {
		
		try {
			this.selector = Selector.open();
		} catch (IOException e) {
			// On failure the selector stays null and Start tries to open it again.
			e.printStackTrace();
		}
	}
	

	public void Start(Service _mService) throws IOException {
		
		mService = _mService ;
		if (this.selector == null) {
			this.selector = Selector.open();
		}

		// A second Start while the worker runs only replaces the stored Service.
		if (mServiceThread == null) {
			mServiceThread = new ServiceThread();
			mServiceThread.start();
		}
	}


	public void Stop() {
		ValtaBexApplication.MyLog("e", "PushMessageService", "NioEngine Stop");
		if (mServiceThread != null) {
			
			// Retries StopThread whenever join is interrupted, so Stop goes on to close the
			// selector only after the worker has ended.
			do {
				ValtaBexApplication.MyLog("e", "PushMessageService", "NioEngine Stop1");
				try {
					mServiceThread.StopThread();
					mServiceThread = null;
					ValtaBexApplication.MyLog("e", "PushMessageService", "NioEngine Stop2");
					break;
				} catch (InterruptedException e) {
					ValtaBexApplication.MyLog("e", "PushMessageService", "NioEngine Stop3");
					e.printStackTrace();
				}

			} while (true);
		}
		
		ValtaBexApplication.MyLog("e", "PushMessageService", "NioEngine Stop4");

		// Closed only after the worker has exited, so no select is running on it; nulling it makes
		// RegisterChannel return null until Start opens a new one.
		if (this.selector != null) {
			ValtaBexApplication.MyLog("e", "PushMessageService", "NioEngine Stop5");
			try {
				this.selector.wakeup();
				this.selector.close();
				ValtaBexApplication.MyLog("e", "PushMessageService", "NioEngine Stop6");
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "PushMessageService", "NioEngine Stop7");
				e.printStackTrace();
			}
			this.selector = null;
		}
		ValtaBexApplication.MyLog("e", "PushMessageService", "NioEngine Stop End");
	}
	
	
	public SelectionKey RegisterChannel(SocketChannel c, int op, Object user) throws ClosedChannelException
	{
		if (this.selector != null)
		{
			// Makes a select in progress return so the worker leaves its mLock section; without it
			// this call could wait up to the 10 second select timeout for the lock.
			this.selector.wakeup();
		}
		SelectionKey key = null;
		synchronized(mLock)
		{
			// Returns null when there is no selector or no channel; a closed channel throws
			// ClosedChannelException. The user object becomes the key attachment that _do_process
			// casts to EventHandler.
			if (this.selector != null && c != null)
			 key = c.register(this.selector, op, user);
		}
		return key;
	}


private class ServiceThread extends Thread {
		
		/**
		 * Volatile because Stop sets it from another thread while run reads it.
		 */
		private volatile boolean mbStop = false ;
		
		public ServiceThread()
		{
			
		}
		
		/**
		 * Sets the flag, then wakes select() so the worker ends its pass and sees the flag, then
		 * waits for it to end.
		 */
		public void StopThread() throws InterruptedException
		{
			this.mbStop = true ;
			
			if (NioEngine.this.selector != null)
			{
				NioEngine.this.selector.wakeup();
			}
			this.join();

		}
		
		
		@Override
		public void run() {
		
			do
			{
				// The stop flag is checked after every pass, busy or not.
				int res = _do_process();
				// A pass that handled no key, timed out or threw returns -1 and sleeps 200 ms;
				// passes that handled a key loop again at once.
				if (res < 0)  // 没有IO事件或出错
				{
					if (this.mbStop == true) // 是否手动停止
					{
						break;
					}
					
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						
						e.printStackTrace();
					}
				
				}
			}
			while (!this.mbStop);

		}
	}
	
	
	public int _do_process() {

		Iterator<?> ite = null;
		int retValue = -1 ;
		WifiManager.WifiLock wifiLock1 = null;
		WifiManager.WifiLock wifiLock2 = null;
		WifiManager.WifiLock wifiLock3 = null;
		PowerManager.WakeLock wl = null;
		try
		{
			synchronized(mLock)
			{
				// Returns 0 on timeout or after wakeup(), which leaves ite null and the result -1.
				int retSelect = this.selector.select(10000);
				if(retSelect > 0) { // 是否有IO事件
					ite = this.selector.selectedKeys().iterator();
				}
			}
	
			if (ite != null) { 
				
				while (ite.hasNext()) { 
	
					SelectionKey key = (SelectionKey) ite.next();
	
					// The selector never removes keys from its selected set itself, so without
					// this the same key would be handled again on the next pass.
					ite.remove();
					
					if (!key.isValid()) {
						continue;
					}
	
					// Only one branch runs per key, in the order connect, write, read; a key both
					// writable and readable gets OnWrite now, and its readiness to read is
					// reported again on a later select.
					if (key.isConnectable()) {
						
	
						PowerManager pm = (PowerManager) mService.getSystemService(Context.POWER_SERVICE);
						wl = pm.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK, "NioEngine" );
				        wl.acquire();
						
				        WifiManager manager=(WifiManager)mService.getApplicationContext().getSystemService(Context.WIFI_SERVICE); 
	
						
						try{
	
							if (wifiLock3 != null)
							{
								wifiLock3.release();
								wifiLock3 = null ;
							}
							
							wifiLock3 = manager.createWifiLock("NioEngine"); 
			
							wifiLock3.acquire();
						} catch (Exception ex)
						{
							ValtaBexApplication.MyLog("mlog", "myu", "NioEngine ex1 " + android.util.Log.getStackTraceString(ex));
						}
						
	
						SocketChannel channel = (SocketChannel) key.channel();
	
						if (channel.isConnectionPending()) {
							try {
								// If finishConnect throws or returns false, isConnected stays
								// false and the handler gets err -1.
								channel.finishConnect();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
	
						// The attachment must be the EventHandler given to RegisterChannel;
						// anything else throws ClassCastException, which the outer catch takes.
						EventHandler h = (EventHandler) key.attachment();
	
	
						int err;
						if (channel.isConnected()) {
							err = 0;
						} else {
							err = -1;
						}
						h.OnConnected(err, key);
						
						try{
							wifiLock3.release();
							wifiLock3 = null ;
						}catch (Exception ex)
						{
							ValtaBexApplication.MyLog("mlog", "myu", "NioEngine ex2 " + android.util.Log.getStackTraceString(ex));

						}
						
						
						wl.release();
						
						// retValue records the kind of the last key handled: 0 connect, 1 write, 2
						// read. A write key then a read key in one pass ends at 2; a key ready for
						// none of the three leaves it unchanged.
						retValue = 0 ;
	
					} 
	
					else if (key.isWritable()) { // 可写事件
						
						SocketChannel channel = (SocketChannel) key.channel();
						
						EventHandler h = (EventHandler) key.attachment();
						
						PowerManager pm = (PowerManager) mService.getSystemService(Context.POWER_SERVICE);
						wl = pm.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK, "NioEngine" );
				        wl.acquire();
				        
				        WifiManager manager=(WifiManager)mService.getApplicationContext().getSystemService(Context.WIFI_SERVICE); 

						
						try{
	
							if (wifiLock1 != null)
							{
								wifiLock1.release();
								wifiLock1 = null ;
							}
							
							wifiLock1 = manager.createWifiLock("NioEngine"); 
			
							wifiLock1.acquire();
						} catch (Exception ex)
						{
							ValtaBexApplication.MyLog("mlog", "myu", "NioEngine ex3 " + android.util.Log.getStackTraceString(ex));
						}
						
						
						h.OnWrite(key);
						
						try{
							wifiLock1.release();
							wifiLock1 = null;
						} catch (Exception ex)
						{
							ValtaBexApplication.MyLog("mlog", "myu", "NioEngine ex4 " + android.util.Log.getStackTraceString(ex));
						}

						
						wl.release();
						
						retValue = 1 ;
	
					} else if (key.isReadable()) {  // 可读事件
	
						SocketChannel channel = (SocketChannel) key.channel();
						EventHandler h = (EventHandler) key.attachment();
						
						PowerManager pm = (PowerManager) mService.getSystemService(Context.POWER_SERVICE);
						wl = pm.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK, "NioEngine" );
				        wl.acquire();
				        
				        WifiManager manager=(WifiManager)mService.getApplicationContext().getSystemService(Context.WIFI_SERVICE); 

	
						try{
	
							if (wifiLock2 != null)
							{
								wifiLock2.release();
								wifiLock2 = null ;
							}
							
							wifiLock2 = manager.createWifiLock("NioEngine"); 
			
							wifiLock2.acquire();
						} catch (Exception ex)
						{
							ValtaBexApplication.MyLog("mlog", "myu", "NioEngine ex5 " + android.util.Log.getStackTraceString(ex));
						}
						
						h.OnRead(key);
						
						try{
							wifiLock2.release();
							wifiLock2 = null;
						} catch (Exception ex)
						{
							ValtaBexApplication.MyLog("mlog", "myu", "NioEngine ex6 " + android.util.Log.getStackTraceString(ex));
						}
						

						wl.release();
						retValue = 2 ;
	
					}
	
				}
			} 
		}
		catch(Exception ex)
		{
			// Any exception, a handler's included, ends the pass early and returns the kind of the
			// last fully handled key, or -1 if none.
			ex.printStackTrace();
			ValtaBexApplication.MyLogS("mlog", "myu", "_do_process exception " + android.util.Log.getStackTraceString(ex));
			return retValue ;
		}
		finally{
			// Releases any wake lock or Wi-Fi lock still held because a handler threw.
			if (wl != null && wl.isHeld())
			{
				wl.release();
			}
			
			if (wifiLock1 != null)
			{
				wifiLock1.release();
			}
			
			if (wifiLock2 != null)
			{
				wifiLock2.release();
			}
			
			if (wifiLock3 != null)
			{
				wifiLock3.release();
			}
		}

		return retValue;
	}
}
