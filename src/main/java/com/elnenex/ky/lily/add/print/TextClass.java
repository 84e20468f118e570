/*
 * Connects to a Bluetooth printer at the given address and prints one ticket, built from either an
 * Information or a Message object, then closes the link. onCreate binds the Pos command object to
 * the BTPrinting transport, registers this object as the transport's IO callback, and submits an
 * open task to the pool. OnOpen queues the print task, and OnOpenFailed shuts the pool and shows a
 * toast. The print task picks its payload by di, clears the fields it handed over, and prints with
 * settings read from HomeToActivity's static fields. It then closes the link and shuts the pool.
 */
package com.elnenex.ky.lily.add.print;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.Toast;

import com.lvrenyang.io.BTPrinting;
import com.lvrenyang.io.IOCallBack;
import com.lvrenyang.io.Pos;
import com.elnenex.ky.lily.add.jsonobject.Information;
import com.elnenex.ky.lily.add.jsonobject.Message;
import com.elnenex.ky.lily.ui.HomeToActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TextClass implements IOCallBack {
	public Information information;
	Message message;
	public String di;
	
	private final Context context;
	private String text;
		static private String TAG = "SearchBTActivity";
	static private boolean aBoolean = true; 
	TextClass		mActivity					= null;
	/**
	 * All tasks go through this pool, so open and print run off the calling thread; OnOpen submits
	 * the print task only after the open task has finished. The pool shuts down once the ticket is
	 * printed or the connection failed.
	 */
	ExecutorService es							= Executors.newScheduledThreadPool(30);
	Pos mPos = new Pos();
	BTPrinting mBt = new BTPrinting();
	private String address;
	
	/**
	 * di chooses the payload: "ds" prints info, and any other value prints message; text goes to
	 * Prints in both cases.
	 */
	public TextClass(String address, Context context,Message message,String di,Information info,String text) { 
		this.address=address;
		this.context=context;
		this.message=message;
		this.information=info;
		this.di = di;
		this.text=text;
	} 
	
	public void onCreate() {
		mActivity = this;
		
		// Pos must be bound to mBt before the open task runs, so that the print task writes
		// through the same transport whose callbacks reach this object.
		mPos.Set(mBt);
		// The callback is registered before linkService so that the OnOpen or OnOpenFailed that
		// follows the open is delivered here.
		mBt.SetCallBack(this);
		System.out.println("1");
		linkService(address);
	}
	
	
	protected void onDestroy(){
		// btnDisconnect is never assigned, so this call needs it set beforehand.
		btnDisconnect.performClick();
	}
	Button	btnPrint;
	Button	btnDisconnect;
	Button	btnSearch;
	
	
	private void clickPrint() {
        System.out.println("5");
		es.submit(new TaskPrint(mPos));
	}

	
	public void linkService(String addr){
		System.out.println("2");
		es.submit(new TaskOpen(mBt, addr, context));
	}
	
	@Override
	public void OnOpen() {
		System.out.println("4");
		clickPrint();
	}


	@Override
	public void OnOpenFailed() {
		 es.shutdown();
		 // OnOpenFailed may be called on an executor thread, which has no Looper for a Toast, so the
		 // notice is shown from the main thread.
		 new Handler(Looper.getMainLooper()).post(new Runnable() {
			 @Override
			 public void run() {
				 Toast.makeText(context, "连接失败", Toast.LENGTH_SHORT).show();
			 }
		 });
	}


	@Override
	public void OnClose() {

	}
	
	
	public class TaskClose implements Runnable {
		BTPrinting bt = null;
		
		public TaskClose(BTPrinting bt) {
			this.bt = bt;
		}
		
		@Override
		public void run() {
			bt.Close();
		}
	}
	
	public class TaskPrint implements Runnable {
		Pos pos = null;
		
		public TaskPrint(Pos pos) {
			this.pos = pos;
			 System.out.println("6");
		}
		
		@Override
		public void run() {

			Prints prints = new Prints();		
			 System.out.println("7");

			// di must be non-null here. "jdd" and every unmatched value both take the SetMsg path
			// with message, and only "ds" uses information.
			if(di.equals("ds")){
				prints.SetInformetion(information,di,text);
				// Once Prints holds the payload, the outer object drops its own references to it.
				TextClass.this.information=null;
				TextClass.this.text=null;
			}else if(di.equals("jdd")){
				prints.SetMsg(message,di,text);
				TextClass.this.message=null;
				TextClass.this.text=null;
			}else{
				prints.SetMsg(message,di,text);
				TextClass.this.message=null;
				TextClass.this.text=null;
			}
				
			// The printer options are read from the static fields when the task runs, so settings
			// changed before that point still apply.
			prints.PrintTicket(
					context,
					pos,
					HomeToActivity.nPrintWidth,
					HomeToActivity.bCutter,
					HomeToActivity.bDrawer,
					HomeToActivity.bBeeper,
					HomeToActivity.nPrintCount,
					HomeToActivity.nPrintContent,
					HomeToActivity.nCompressMethod,
					HomeToActivity.bCheckReturn
					);
			
			pos.GetIO().IsOpened();
			// The printer is released once the ticket is out, and with it the pool's threads.
			mBt.Close();
			es.shutdown();
		}
		
	}
	
	public class TaskOpen implements Runnable {
		BTPrinting bt = null;
		String address = null;
		Context context = null;
		
		public TaskOpen(BTPrinting bt, String address, Context context) {
			this.bt = bt;
			this.address = address;
			this.context = context;
		}
		
		@Override
		public void run() {
			 System.out.println("3");
			bt.Open(address, context);
		}
	}
	
	/**
	 * Repeated open-print-close cycle on one printer, used to measure open and print times. Its
	 * constructor binds pos to bt itself rather than relying on onCreate.
	 */
	public class TaskTest implements Runnable {
		Pos pos = null;
		BTPrinting bt = null;
		String address = null;
		Context context = null;
		
		public TaskTest(Pos pos, BTPrinting bt, String address, Context context) {
			this.pos = pos;
			this.bt = bt;
			this.address = address;
			this.context = context;
			pos.Set(bt);
		}
		
		@Override
		public void run() {
			// Up to 1000 tickets, with each one retried up to 10 times and a 1 s sleep after each
			// failed try. A success breaks to the next ticket, so the worst case is 10,000
			// attempts.
			for (int i = 0; i < 1000; ++i)
			{
				for (int j = 0; j < 10; ++j) {
					if (Ticket(i))
						break;
					else {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		
		/**
		 * Returns true only if the open succeeded, both status queries succeeded and the link was
		 * still open after printing. A failed open returns false at once, without the 200 ms
		 * pause.
		 */
		private boolean Ticket(int i) {
			final long beginTime = System.currentTimeMillis();
			boolean bPrintResult = false;
			
			boolean isOpened = bt.Open(address, context);
			final long openUsedTime = System.currentTimeMillis() - beginTime;
			
			if(isOpened) {
				byte[]status = new byte[1];
				
				bPrintResult = pos.POS_RTQueryStatus(status, 1, 2000, 3);
				
				if(bPrintResult) {
					pos.POS_S_Align(0);
					// The ticket number and the open duration go onto the paper; for example,
					// ticket 5 with a 350 ms open prints "5 Open   UsedTime:350".
					pos.POS_S_TextOut(i + " Open   UsedTime:" + openUsedTime + "\r\n", 0, 0, 0, 0, 0);
					final long beginPrintTime = System.currentTimeMillis();
					
					bPrintResult = pos.POS_RTQueryStatus(status, 1, 1000, 3);
					
					final long endPrintTime = System.currentTimeMillis();
					pos.POS_S_TextOut(i + " Ticket UsedTime:" + (endPrintTime - beginPrintTime + " ") + (bPrintResult ? "Succeed" : "Failed") + "\r\n", 0, 0, 0, 0, 0);
					// The &= turns a successful status query into failure if the connection
					// dropped meanwhile.
					bPrintResult &= bt.IsOpened();
				}
		    	// Each attempt closes its own connection, and the pause below spaces it from the
		    	// next open.
		    	bt.Close();
			
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			return bPrintResult;
		}

	}
}
