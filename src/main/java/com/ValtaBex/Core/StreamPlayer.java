/*
 * Queues compressed video and audio frames that arrive through the camera driver callbacks and
 * plays them on two worker threads. onVideoFrameReady and onAudioFrameReady pass frames to
 * PlayVideo and PlayAudio, which enqueue them only while that stream's state is STATUS_START.
 * PlayerVideoThread decodes with H264Decoder and PlayerAudioThread with AMRDecoder, and both hand
 * their output to AVPlay, which forwards it to the registered callback. Start calls Init, which
 * opens both decoders, and then starts each thread. Stop joins the threads, empties both queues
 * and drops the callbacks, so callbacks must be registered again before the next playback.
 */
package com.ValtaBex.Core;

import android.os.Handler;

import com.ValtaBex.AV.AudioDataCallback;
import com.ValtaBex.AV.VideoDataCallback;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

import my.fun.cam.cloudalarm.AccountCameraVideoActivity;
import my.fun.cam.cloudalarm.SystemParameterUtil;
import my.fun.cam.cloudalarm.VideoForMap;
import my.fun.cam.cloudalarm.ValtaBexApplication;

public class StreamPlayer implements  CameraDriver.AudioPlayCallback,CameraDriver.VideoDisplayCallback
{
	static final String LOG_TAG = "STREAM_PLAYER";
	
	/**
	 * Set only after both decoders open. Init and DeInit check it, so the decoders are opened and
	 * closed once per cycle and the repeated Init calls from Start do nothing.
	 */
	private boolean mInitFlag = false;
	public static  enum WorkMode {WORK_IDLE,WORK_ACTIVE,WORK_SILENT};
	
	public enum State {STATUS_START,STATUS_PAUSE,STATUS_STOP};
	/**
	 * Each stream keeps its own state. PlayVideo and PlayAudio discard incoming frames unless the
	 * matching state is STATUS_START, and Start and Stop move it between START and STOP.
	 */
	private State mVideoStatus = State.STATUS_STOP;
	private State mAudioStatus = State.STATUS_STOP;
	
	private PlayerAudioThread mPlayAudioThread;
	private PlayerVideoThread mPlayVideoThread;
	private AudioDataCallback mAudioPlayCallback = null;
	private VideoDataCallback mVideoDisplayCallback =null;
	
	/**
	 * When set, receives one empty message with what 8888 from the first onVideoFrameReady after
	 * Init or Start, sent from whichever thread calls onVideoFrameReady.
	 */
	public Handler videoHandler=null;
	/**
	 * Reset by Init and Start, so the handler message fires once per start.
	 */
	private boolean isFirstVideo=false;
	    public void SetVideoDisplayCallback(VideoDataCallback cb)
	    {
	    	if(cb != null)
	    		this.mVideoDisplayCallback = cb;
	    }
	    public void SetAudioDisplayCallback(AudioDataCallback cb)
	    {
	    	if(cb != null)
	    		this.mAudioPlayCallback = cb;
	    }

	/**
	 * Stores a reference to the caller's array, not a copy, so the queued frame sees any later
	 * change to that array. The worker threads decode mMediaData from index 0 over its full
	 * length, so mOffset and mDataLength are carried but not read there.
	 */
	public class MediaData
	{
		public long mTimeStamp;
		public int mDataLength;
		public int mOffset;
		public byte[] mMediaData;
		public MediaData(byte[] data,int offset,int len,long tmspan)
		{
			this.mTimeStamp = tmspan;
			this.mMediaData = data;
			this.mOffset = offset;
			this.mDataLength = len;
		}
	}
	
	/**
	 * Shared by the thread calling PlayVideo or PlayAudio and the worker threads. Single calls are
	 * synchronized, but a check followed by a remove is not atomic, so the worker loops catch
	 * empty-list exceptions and the trimming loop holds the list lock.
	 */
	private List<MediaData> mVideoData;
	private List<MediaData> mAudioData;
	    	
	private AMRDecoder mAmrDecoder = new AMRDecoder();
	private  H264Decoder mH264Decoder = new H264Decoder();
	
	long m_StartTime = 0;
	long m_TimeOffset =0;
	/**
	 * Set to 1 when the video queue reaches 60 frames. PlayVideo then trims from the head until a
	 * frame that passes the prefix test is at the front, and sets it back to 0.
	 */
	int  isDrop = 0;
	/**
	 * Both are set by the video thread and reset each time it starts. isfirstvideo forces a
	 * decoder restart on the first packet, and isfirstvideoFrame marks the first decode larger
	 * than 512 bytes.
	 */
	public boolean isfirstvideo=false;
	public boolean isfirstvideoFrame=false;
    @Override
    protected void finalize() throws Throwable {
    	ValtaBexApplication.MyLog("i","","Neo:StreamPlayer finalize");
        super.finalize();
    }  
	
	public StreamPlayer()
	{
		// The queues exist from construction, so callbacks that arrive before Start find them, but
		// their frames are still discarded because both states begin at STATUS_STOP.
		this.mVideoData = Collections.synchronizedList(new LinkedList<MediaData>());
		this.mAudioData = Collections.synchronizedList(new LinkedList<MediaData>());
	}
	/**
	 * Throws when either decoder's OpenDecoder returns nonzero and leaves mInitFlag false, so a
	 * later call tries again. The thread objects created here are not started.
	 */
	public int Init() throws Exception
	{
		if(this.mInitFlag == false)
		{
			isFirstVideo=false;
			if(this.mAmrDecoder.OpenDecoder() != 0)
			{
				throw new Exception("Amr Docoder Init Failed.");
			}
			if(mH264Decoder.OpenDecoder(0)!=0)
			{
				throw new Exception("H264 Docoder Init Failed.");
			}
			mPlayVideoThread = new PlayerVideoThread();
			mPlayAudioThread = new PlayerAudioThread();
			this.mInitFlag = true;
		}
		return 0;
	}
	/**
	 * Stops playback first, so neither worker thread is still decoding when the decoders are
	 * closed.
	 */
	public void DeInit()
	{
		if(this.mInitFlag)
		{
			Stop();
			mAmrDecoder.CloseDecoder();
			mH264Decoder.CloseDecoder();
			this.mInitFlag = false;
		}
	}
	public void PlayVideo(byte[] data, int offset, int len, long ts) {
		if (this.mVideoStatus == State.STATUS_START) {
			MediaData media = new MediaData(data,offset, len, ts);
			if(isDrop==1)
			{
				// After an overflow, discard queued frames until the next key frame
				ValtaBexApplication.MyLog("mlog","myu","PlayVideo Drop start");
				int countDrop=0;
				// The loop stops as soon as the head frame matches the prefix, leaving that frame
				// queued. If the queue empties first, isDrop stays 1 and the next call keeps
				// trimming. The queue is held meanwhile, so the video thread cannot empty it
				// between the size check and get.
				synchronized(mVideoData) {
				while(isDrop==1&&mVideoData.size()>0)
				{
						 MediaData tmpMedia = this.mVideoData.get(0);
						if(tmpMedia.mMediaData.length>=8&&
								tmpMedia.mMediaData[0] == 0 && tmpMedia.mMediaData[1] == 0 &&
								tmpMedia.mMediaData[2] == 0 && tmpMedia.mMediaData[3] == 1 &&
								tmpMedia.mMediaData[4] == 0x47)
						{
							isDrop=0;
							ValtaBexApplication.MyLog("mlog","myu","PlayVideo Drop until iFrame "+countDrop);
						}
						else
						{
							countDrop++;
							this.mVideoData.remove(0);
						}
				}
				}
			}
			// The new frame is appended after any trimming, so the loop above never drops it in
			// this call.
			this.mVideoData.add(media);
			// Caps the queue depth. With 59 frames queued, adding the 60th gives size 60: the
			// audio queue is emptied, the head frame is removed to leave 59, and isDrop is set so
			// the next call trims up to a matching frame.
			if(mVideoData.size()>=60) {
				SystemParameterUtil.setLastUploadFlag(ValtaBexApplication.mContext, "video frame drop buffer size"+mVideoData.size());
					 mAudioData.clear();
					 isDrop=1;
					 mVideoData.remove(0);
					ValtaBexApplication.MyLog("i","myu_h264","PlayVideo clear frame");
			}
		}
	}
	/**
	 * A null data array acts as a flush and empties the audio queue instead of adding a frame.
	 */
	public void PlayAudio(byte[] data, int offset, int len, long ts)
	{
		if(this.mAudioStatus == State.STATUS_START)
		{
			if(data != null)
			{
				MediaData  media = new MediaData(data,offset, len, ts);
				this.mAudioData.add(media);
			}else
			{
				mAudioData.clear();
			}
		}
	}
	/**
	 * Video and audio are started independently, each only if it is not already at STATUS_START.
	 * Stop sets the thread fields to null, so a restart builds new threads; a finished Thread
	 * object cannot be started again.
	 */
	public int Start() throws Exception
	{
		if(mVideoStatus != State.STATUS_START) {
			Init();
			ValtaBexApplication.MyLog("d", LOG_TAG, "Player Start.");
			isFirstVideo=false;
			ValtaBexApplication.MyLog("e", "myu","mVideoData size: "+mVideoData.size());
			if (this.mPlayVideoThread == null)
				this.mPlayVideoThread = new PlayerVideoThread();
			if (!this.mPlayVideoThread.isAlive())
				this.mPlayVideoThread.start();
			// The state is set after start(), so frames that arrive while the thread spins up are
			// discarded. The video thread also clears its queue when it begins running.
			mVideoStatus = State.STATUS_START;
		}
		if(mAudioStatus != State.STATUS_START){
			Init();
			ValtaBexApplication.MyLog("d", LOG_TAG, "Player Start.");
			if (this.mPlayAudioThread == null)
				this.mPlayAudioThread = new PlayerAudioThread();
			if (!this.mPlayAudioThread.isAlive())
				this.mPlayAudioThread.start();
			mAudioStatus = State.STATUS_START;
		}
		return 0;
	}
	
	/**
	 * Each StopPlayer blocks in join until that thread's loop sees the flag, which takes at most
	 * one decode or one 5 ms sleep. The callbacks are cleared even when both streams were already
	 * stopped.
	 */
	public void Stop()
	{
		if(this.mVideoStatus != State.STATUS_STOP){
			try {
				mPlayVideoThread.StopPlayer();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mPlayVideoThread = null;
			this.mVideoStatus = State.STATUS_STOP;
			mAudioData.clear();
			mVideoData.clear();
			ValtaBexApplication.MyLog("i","myu_h264","Neo clear frame2");
		}
		if(this.mAudioStatus != State.STATUS_STOP) {
			try {
				mPlayAudioThread.StopPlayer();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mPlayAudioThread = null;
			this.mAudioStatus = State.STATUS_STOP;
			mAudioData.clear();
			mVideoData.clear();
			ValtaBexApplication.MyLog("i","myu_h264","Neo clear frame3");
		}
		this.mVideoDisplayCallback=null;
		this.mAudioPlayCallback=null;
	}



    /**
     * Type 0 goes to the video callback and 1 to the audio callback. Other values, and a null
     * callback, discard the data.
     */
    protected void AVPlay(int Type,byte[] data,int offset,int len)
   	{
   		if(Type == 0)
   		{
   			if(this.mVideoDisplayCallback!=null)
   			this.mVideoDisplayCallback.ProcessVideoData(data,offset, len);
   		}
   		if(Type == 1)
   		{
   			if(this.mAudioPlayCallback!=null)
   			this.mAudioPlayCallback.ProcessAudioData(data, offset, len);
   		}
   	}

    @Override
    public void onVideoFrameReady(byte[] data, int off, int len, long ts)
    {
    	if(!isFirstVideo)
    	{
    		isFirstVideo=true;
    		if(videoHandler!=null)
    		{
    			ValtaBexApplication.MyLog("mlog", "myuflowx", "PlayVideo First onVideoFrameReady "+len+" "+data.length+" "+this);
    			// Sent only if videoHandler is set when the first frame arrives. If it is still
    			// null then, no message follows for this start, because isFirstVideo is already
    			// true.
    			videoHandler.sendEmptyMessage(8888);
    		}
    	}
    	PlayVideo(data, off, len, ts);
    }

    @Override
    public void onAudioFrameReady(byte[] data, int off, int len, long ts)
    {
    	PlayAudio(data, off, len, ts);
    }
    
	/**
	 * Polls the audio queue, decodes one packet per iteration into a 4096-byte buffer, and sleeps
	 * 5 ms when the queue is empty.
	 */
	public class PlayerAudioThread extends Thread 
	{
		/**
		 * volatile, so the flag that StopPlayer writes from another thread is seen by the do-while
		 * check.
		 */
		private volatile boolean mbStopFlag = false;
		private byte []buf = new byte[4096];
		private static final String LAG_TAG = "PlayerThread";
		
		public void StopPlayer() throws InterruptedException
		{
			this.mbStopFlag = true;
			ValtaBexApplication.MyLog("i","PlayerAudioThread","Neo this.join()");
			this.join();
		}
		public int StartPlayer()
		{
			this.mbStopFlag = false;
			this.start();
			return 0;
		}
	    public void run()
	    {
	    	do
	    	{
	    		try{
	    			if(mAudioData.isEmpty() == false)
	    			{
	    				MediaData media = mAudioData.remove(0);
	    				
	    				int iRet = mAmrDecoder.Decode(media.mMediaData, 0, media.mMediaData.length, buf);
	    				
	    				// Each byte is doubled and clamped to -128..127 before playback. The loop
	    				// covers the whole 4096-byte buffer, not only the iRet bytes that are played.
	    				for(int i=0;i<buf.length;i++)
	    				{
	    					int val = buf[i];
	    					val *= 2;
	    					if(val > 127)
	    						val = 127;
	    					else if(val < -128)
	    						val = -128;
	    					buf[i] = (byte) val;
	    				}
	    				// Only the first iRet bytes reach the audio callback. buf is reused on the
	    				// next iteration, so the callback must be done with it before returning.
	    				AVPlay(1,buf,0,iRet);
	    			}
	    			else
	    			{
	    				try {
							Thread.sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
	    			}
	    		}
	    		catch(NoSuchElementException | IndexOutOfBoundsException e)
	    		{
	    			e.printStackTrace();
	    		}
	    	}while(this.mbStopFlag == false);
	    }
	}
	
	/**
	 * Decodes queued video packets with mH264Decoder and passes the decoded frames to AVPlay. It
	 * holds back the first few frames after each start, and every frame while hardware decoding is
	 * on.
	 */
	public class PlayerVideoThread extends Thread 
	{
		/**
		 * volatile, so the flag that StopPlayer writes from another thread is seen by the do-while
		 * check.
		 */
		private volatile boolean mbStopFlag = false;
		/**
		 * 1920*1080*3 = 6220800 bytes, larger than every decoded size tested below; the biggest of
		 * those is 4147200.
		 */
		private byte []buf = new byte[1920*1080*3];
		private static final String LAG_TAG = "PlayerThread";
		
		public void StopPlayer() throws InterruptedException
		{
			this.mbStopFlag = true;
			ValtaBexApplication.MyLog("i","PlayerVideoThread","Neo this.join()");
			this.join();
		}
		public int StartPlayer()
		{
			this.mbStopFlag = false;
			this.start();
			return 0;
		}
	    public void run()
	    {
	    	ValtaBexApplication.MyLog("mlog", "myuflowx", "Video Play Thread running");
							// Runs once per thread start: the flags are reset and any frames
							// queued before the thread ran are discarded.
							isfirstvideo=false;
							isfirstvideoFrame=false;
							mVideoData.clear();
					    	// After the first decode larger than 512 bytes, the next 5 such
					    	// decodes count countClear down from 5 to 0 without being shown. The
					    	// 7th such decode is the first passed to AVPlay.
					    	int countClear=5;		       	
							do
							{
									try
									{
										// Decodes only when at least two packets are queued, so
										// the newest packet waits until another one arrives.
										if(mVideoData.size() > 1)
										{
											boolean isRestartH264=false;
											if(isfirstvideo==false){
												isfirstvideo=true;
												ValtaBexApplication.MyLog("mlog", "myu_h264", "PlayVideo First Video Data Decode");
												isRestartH264=true;
											}
											MediaData media = mVideoData.remove(0);
											// In hardware mode, a packet without the four-byte
											// 0,0,0,1 prefix sets the global isSplitDecode flag
											// and forces a decoder restart. A packet shorter than
											// 4 bytes throws ArrayIndexOutOfBoundsException, which
											// the IndexOutOfBoundsException catch below handles,
											// so that packet is skipped.
											if((ValtaBexApplication.isHardwareOpen==1)&&!(media.mMediaData[0]==0&&media.mMediaData[1]==0&&media.mMediaData[2]==0&&media.mMediaData[3]==1))
											{
												ValtaBexApplication.isSplitDecode=1;
												isRestartH264=true;
											}
											// A restart closes and reopens the decoder and
											// discards its state. It happens on the first packet
											// of every run and on each unprefixed packet in
											// hardware mode.
											if(isRestartH264){
												mH264Decoder.CloseDecoder();
												mH264Decoder=null;
												mH264Decoder=new H264Decoder();
												mH264Decoder.OpenDecoder(0);
											}
											int ret=mH264Decoder.Decode(media.mMediaData,buf);
											
											ValtaBexApplication.MyLog("mlog", "myu_h264", " Video Decode ret "+media.mMediaData.length +" "+ ret);
											// The decoded frame size tells whether the stream is SD or HD
											if(ret==614400||ret==811008||ret==814080){
												// Only the first recognised size takes effect here:
												// isHD_SD_First becomes 1, and later sizes leave the
												// shared isHD flags unchanged.
												if(AccountCameraVideoActivity.isHD_SD_First==0){
													AccountCameraVideoActivity.isHD_SD_First=1;
													VideoForMap.isHD =false;
													AccountCameraVideoActivity.isHD =false;
													ValtaBexApplication.MyLog("mlog", "myu","StreamPlayer set isHD "+AccountCameraVideoActivity.isHD);
												}
											}else if(ret==1843200){
												if(AccountCameraVideoActivity.isHD_SD_First==0){
													AccountCameraVideoActivity.isHD_SD_First=1;
													VideoForMap.isHD =true;
													AccountCameraVideoActivity.isHD =true;
													ValtaBexApplication.MyLog("mlog", "myu","StreamPlayer set isHD "+AccountCameraVideoActivity.isHD);
												}
											}else if(ret==2457600){
												if(AccountCameraVideoActivity.isHD_SD_First==0){
													AccountCameraVideoActivity.isHD_SD_First=1;
													VideoForMap.isHD =true;
													AccountCameraVideoActivity.isHD =true;
													ValtaBexApplication.MyLog("mlog", "myu","StreamPlayer set isHD "+AccountCameraVideoActivity.isHD);
												}
											}else if(ret==4147200){
												if(AccountCameraVideoActivity.isHD_SD_First==0){
													AccountCameraVideoActivity.isHD_SD_First=1;
													VideoForMap.isHD =true;
													AccountCameraVideoActivity.isHD =true;
													ValtaBexApplication.MyLog("mlog", "myu","StreamPlayer set isHD "+AccountCameraVideoActivity.isHD);
												}
											}
											
											// Results of 512 or less count as no frame. They are
											// only logged, and only in software mode.
											if(ret>512){
												if(isfirstvideoFrame==false){
													isfirstvideoFrame=true;
													ValtaBexApplication.MyLog("mlog", "myu_h264", "First Video Frame Decode"+ret);
												}else if(countClear>0){
													countClear--;
													ValtaBexApplication.MyLog("mlog", "myu_h264", "First Video Frame Decode countClear"+countClear);
												}else
													if(ValtaBexApplication.isHardwareOpen!=1)
														AVPlay(0,buf, 0, ret);
											}else{
												if(ValtaBexApplication.isHardwareOpen!=1)
													ValtaBexApplication.MyLog("mlog", "myu_h264", "First Video Frame Decode err"+ret);
											}
									
										}
										else
										{
											try {
												Thread.sleep(5);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
									}
									catch(NoSuchElementException | IndexOutOfBoundsException e)
									{
										e.printStackTrace();
									}
							}while(this.mbStopFlag == false);
							// Releases the large buffer once the loop ends. A finished thread
							// cannot be started again, so Start builds a new one.
							buf = null;
	    }
	}

}
