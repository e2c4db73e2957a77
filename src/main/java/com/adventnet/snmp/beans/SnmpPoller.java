/*
 * Polls an SNMP agent on a timer: each run calls snmpGetList for the configured OIDs and then
 * queues itself again pollInterval ms later on one Scheduler shared by all pollers. When a
 * response PDU reaches genEvent, its first value is passed to the registered ResultListeners as a
 * numeric or string result, and counter readings are turned into deltas unless absoluteCounters is
 * set. Polling starts when the first listener is added while isAutoActive is true, and stops when
 * the last listener is removed. run checks the pollingStopped, pollingPaused and isAutoActive
 * flags on every tick. Only performTask queues the next tick, so any flag that makes run skip it
 * halts polling until restartPolling.
 */
package com.adventnet.snmp.beans;

import com.adventnet.snmp.snmp2.ProtocolOptions;
import com.adventnet.snmp.snmp2.SnmpCounter;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utils.Scheduler;
import com.adventnet.utils.SnmpUtils;

import java.applet.Applet;
import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This bean periodically polls a host with the specified SNMP OID, it can be
 * used to watch the values of a particular OID as a chart or graph and any
 * other client notification program.
 */
public class SnmpPoller extends SnmpTarget implements Runnable, VetoableChangeListener
{

	/**
	 * Static, so every poller in the JVM runs on this one "superpoller" thread; initScheduler
	 * replaces it only when it is missing or no longer alive.
	 */
	private static Scheduler sch=null;
	
	private String 		logString = null;
	boolean 			pollingStopped = false;
	boolean 			pollingPaused = false;	
	boolean 			isAutoActive = true;
	boolean				absoluteCounters=false;
	/**
	 * Previous counter reading used as the baseline for deltas; -1 means there is no baseline yet.
	 */
	long 				lastCounterValue=-1;
	
	public SnmpPoller()
	{
		super();
		initScheduler(null);
	}

	public SnmpPoller(int version, ProtocolOptions options)
	{
		super(version, options);
		initScheduler(null);
	}

	public SnmpPoller(Applet sysnetApplet)
	{
		super(sysnetApplet);
		initScheduler(sysnetApplet);
	}

	/**
	 * registers the listener to the bean, call the listener when an Responce PDU is received
	 *
	 */
	public void addResultListener(ResultListener resultl)
	{
		super.addResultListener(resultl);
		// A size of exactly 1 means this was the first listener, so polling starts only on the
		// empty-to-one step.
		if(listeners.size() == 1 && isAutoActive == true )
		{
			restartPolling();
		}
	}

	protected void finalize() throws Throwable
	{
		if (logString == null)
		{
			logString = printStr +" SnmpPoller : ";
		}

		String logCacheString = null;
		long st				= 0;
		long end			= 0;
		
		// The same pattern is used in every logged method: logging type 2 writes entry and exit
		// messages, and type 3 times the call and logs the elapsed milliseconds.
		if ( ( clientID != 0 ) && logFlag )
		{
			logCacheString = logString + "finalize() : ";
			logType = loggerImpl.getLoggingType();
			
			switch ( logType )
			{
				case 2:
					loggerImpl.out ( logCacheString , 2 );
					break;
				
				case 3:
					st = System.currentTimeMillis();
					break;
			}
		}
		
		super.finalize();

		if ( ( clientID != 0 ) && logFlag )
		{
			switch ( logType )
			{
				case 2:
					loggerImpl.out ( logCacheString+ "Returning" , 2);
					break;
				
				case 3:
					end = System.currentTimeMillis();
					loggerImpl.out ( logCacheString+ "Total time taken : "+ (end-st) +" ms " , 2 );
					break;
			}
		}
	}

	 protected void genEvent(SnmpPDU pdu)
	{
		if (logString == null)
		{
			logString = printStr  +" SnmpPoller : ";
		}

		String logCacheString = null;
		long st				= 0;
		long end			= 0;
		
		if ( ( clientID != 0 ) && logFlag )
		{
			logCacheString = logString + "genEvent(SnmpPDU) : ";
			logType = loggerImpl.getLoggingType();
			
			switch ( logType )
			{
				case 2:
					loggerImpl.out ( logCacheString , 1 );
					break;
				
				case 3:
					st = System.currentTimeMillis();
					break;
			}
		}
			
		Object value = null;
		SnmpVar var = null;
		SnmpOID oid = null;
		if(listeners.size() == 0 )
		{
				if ( ( clientID != 0 ) && logFlag )
				{
					switch ( logType )
					{
						case 2:
							loggerImpl.out ( logCacheString+ "No listeners added : Returning" , 1);
							break;
						
						case 3:
							end = System.currentTimeMillis();
							loggerImpl.out ( logCacheString+ "Total time taken : "+ (end-st) +" ms " , 1 );
							break;
					}
				}
			
			return;
		}//no listeners added
		if(pdu == null)
		{
				if ( ( clientID != 0 ) && logFlag )
				{
					switch ( logType )
					{
						case 2:
							loggerImpl.out ( logCacheString+ "PDU is null : Returning" , 1);
							break;
						
						case 3:
							end = System.currentTimeMillis();
							loggerImpl.out ( logCacheString+ "Total time taken : "+ (end-st) +" ms " , 1 );
							break;
					}
				}
			
			return;
		}
		// Only the first variable binding feeds the numeric and string results and the counter
		// baseline.
		SnmpVarBind vb = pdu.getVariableBinding(0);
		if(vb!=null && vb.getVariable()!=null){
			var = vb.getVariable();
			value = var.toValue();
			oid = vb.getObjectID();
		}
		
		long oldOne=lastCounterValue;
		long newValue=0;
		boolean calculated=true;
		if(value instanceof Long)
		{
			newValue = ((Long)value).longValue();
			// Only SnmpCounter values touch the baseline; other Long values are passed on as read.
			if(pdu.getVariable(0) instanceof SnmpCounter)
			{
				lastCounterValue=newValue;
				if(oldOne==-1 && !absoluteCounters)
					calculated=false;
				if(!absoluteCounters)
				{
					// For example, old = 4294967290 and new = 5 give 4294967295 - 4294967285 + 1 =
					// 11 increments across the wrap.
					if(newValue>=oldOne)
						newValue=newValue-oldOne;
					else // 32-bit counter wrapped around
						newValue=4294967295L-(oldOne-newValue)+1;
				}
			}
		} 
		ResultEvent resEvent = new ResultEvent(this, pdu);
		ResultListener resl;
		for (Enumeration e = listeners.elements() ; e.hasMoreElements();)
		{
			resl =(ResultListener ) e.nextElement();
			resl.setResult(resEvent );
			// Every listener always gets setResult, but a numeric or string result is given only
			// for a single-binding PDU with a non-null value.
			if(pdu.getVariableBindings().size()==1 && value!=null)
			{
				if(value instanceof Integer)
				{
					resl.setNumericResult( ((Integer)value).intValue());
				}
				else if(value instanceof Long)
				{	
					if(calculated)
						resl.setNumericResult(newValue);
				}
				else
					resl.setStringResult(mibOps.toString(var,oid));
			}

		}//for every listener
		
			if ( ( clientID != 0 ) && logFlag )
			{
				switch ( logType )
				{
					case 2:
						loggerImpl.out ( logCacheString+ "Returning" , 1);
						break;
					
					case 3:
						end = System.currentTimeMillis();
						loggerImpl.out ( logCacheString+ "Total time taken : "+ (end-st) +" ms " , 1 );
						break;
				}
			}

	}//genEvent

	/**
	 * returns the current absolute counters
	 * @return the current absolute counter value, true or false
  	 */
	public boolean getAbsoluteCounters()
	{
		return absoluteCounters;
	}
	
	public int getPollInterval()
	{
		// pollInterval is kept in milliseconds, so 2500 ms reads back as 2 by integer division.
		return pollInterval/1000;
	}

	public boolean getPollingStatus()
	{
		// True only when neither stopped nor paused; isAutoActive is not taken into account.
		if(this.pollingStopped)
			return false;
		else
		{
			if(this.pollingPaused)
				return false;
			else
				return true;
		}
	}

	private void initScheduler(Applet applet)
	{
		if(sch==null || !sch.isAlive())
		{
			if(applet==null){
				sch=Scheduler.createScheduler("superpoller");
			}
			else
			{
				sch=Scheduler.createScheduler(applet,"superpoller");
			}
			sch.start();
		}
	}


	public boolean isAutoActive()
	{
		return this.isAutoActive;
	}

	public void pausePolling()
	{
		pollingPaused = true; 
	}
	
	private void performTask()
	{
		if (logString == null)
		{
			logString = printStr  +" SnmpPoller : ";
		}

		String logCacheString = null;
		long st				= 0;
		long end			= 0;
		
		if ( ( clientID != 0 ) && logFlag )
		{
			logCacheString = logString + "performTask() : ";
			logType = loggerImpl.getLoggingType();
			switch ( logType )
			{
				case 2:
							loggerImpl.out ( logCacheString ,3);
					break;
				
				case 3:
							st = System.currentTimeMillis();
					break;
			}
		}
		
		if(oidList != null)
		{
			snmpGetList();
		}
		// Without a positive interval the task is not queued again, so polling stops after this
		// single get.
		if(pollInterval < 1 )// no interval set: the task is not rescheduled
		{
				if ( ( clientID != 0 ) && logFlag )
							{
								switch ( logType )
								{
									case 2:
										loggerImpl.out ( logCacheString+ "pollInterval is less than 1 : Returning" , 3);
										break;
									
									case 3:
										end = System.currentTimeMillis();
										loggerImpl.out ( logCacheString+ "Total time taken : "+ (end-st) +" ms " , 3 );
										break;
								}
							}
			
			return;
		}
		// The pending entry is removed before a new one is queued one interval from now.
		sch.removeTask(this);
		sch.scheduleTask(this, new Date(System.currentTimeMillis()+pollInterval));

		
		if ( ( clientID != 0 ) && logFlag )
			{
				switch ( logType )
				{
					case 2:
						loggerImpl.out ( logCacheString+ "Returning" , 3);
						break;
					
					case 3:
						end = System.currentTimeMillis();
						loggerImpl.out ( logCacheString+ "Total time taken : "+ (end-st) +" ms " , 3 );
						break;
				}
			}

	}//performTask()

	/**
	 * remove the listener from the bean
	 *
	 */
	public void removeResultListener(ResultListener resultl)
	{
		super.removeResultListener(resultl);
		// Removing the last listener stops polling; adding a listener later restarts it only if
		// isAutoActive is still true.
		if(listeners.size() == 0)
		{
			this.stopPolling();
		}
	}

	/**
	 * restarts the  polling operation,it will restart the polling even the polling
	 * is stopping by calling method removeResultListener() method when there is no
	 * registered listener to the bean.
	 */
	public void restartPolling()
	{
		if (logString == null)
		{
			logString = printStr  +" SnmpPoller : ";
		}

		String logCacheString = null;
		long st				= 0;
		long end			= 0;
		
		if ( ( clientID != 0 ) && logFlag )
		{
			logCacheString = logString + "restartPolling() : ";
			logType = loggerImpl.getLoggingType();
			
			switch ( logType )
			{
				case 2:
					loggerImpl.out ( logCacheString , 1 );
					break;
				
				case 3:
					st = System.currentTimeMillis();
					break;
			}
		}
		
		// Clears both halt flags and turns auto mode back on, so polling restarts from any of the
		// states that make run return early.
		pollingStopped = false;
		pollingPaused = false;
		setAutoActive(true);
		sch.removeTask(this);
		// Queued for now, so the first get happens as soon as the scheduler thread reaches it.
		sch.scheduleTask(this, new Date());		
		
		if ( ( clientID != 0 ) && logFlag )
			{
				switch ( logType )
				{
					case 2:
						loggerImpl.out ( logCacheString+ "Returning" , 1);
						break;
					
					case 3:
						end = System.currentTimeMillis();
						loggerImpl.out ( logCacheString+ "Total time taken : "+ (end-st) +" ms " , 1 );
						break;
				}
			}

	}//restartPolling

	public void run()
	{
		try
		{
			// Each early return here skips performTask, so no next run is queued; pausing
			// therefore lasts until restartPolling.
			if(!this.isAutoActive)
				return;
			if(pollingStopped)
			{
				return;
			}
			if(pollingPaused==false)
			{
				// Protocol 1 needs a non-blank target host; any other protocol needs options to be
				// set.
				if(protocol == 1)
				{
					if (targetHost == null || targetHost.trim().equals(""))
					{
						return;
					}
					performTask();
				}
				else
				{
					if(options == null)
					{
						return;
					}
					performTask();
				}

			}
		}
		catch(Exception e)
		{
			logErrorMessage(SnmpUtils.getString("Error in SnmpPoller Bean : ")+" "+e);
			e.printStackTrace();
		}
	}//run
	
	/**
	 * If poller is used with an alarm-processor bean, absolute counters must be
	 * set to 'false'. If poller is used with charts or graphs, absolute counters should
	 * be set to 'true'. 
	 * @param abs Absolute counters must be set to true or false
	 */
	public void setAbsoluteCounters(boolean abs)
	{
		this.absoluteCounters=abs;
		if(!absoluteCounters)
		{
			// Leaving absolute mode drops the baseline, so the next counter sample becomes a new
			// baseline instead of a delta.
			lastCounterValue=-1;
		}
	}
	
    /**
     * Tells the poller whether the poller should be active or not initially. If it is set to true
     * the poller starts polling when a snmpresultlistener is attached to this poller. If it is false
     * the poller is not polling and has to be explicitly started by calling the method restartPolling.
     */

	public void setAutoActive(boolean active)
	{
		isAutoActive = active;
	}//setAutoActive
	
	// Overriding from superclass
	public void setObjectID(int index, String oid)
	{
		super.setObjectID(index, oid);
		// A new OID makes the old counter reading an invalid baseline, so the next sample starts
		// over.
		lastCounterValue=-1;	
		
    }//setObjectID

	// Overriding from superclass
	public void setObjectID(String oid)
	{
		super.setObjectID(oid);
		lastCounterValue=-1;
	}

    public void setObjectIDList(String [] objectIDList)
    {
    	super.setObjectIDList(objectIDList);
		lastCounterValue=-1;
    }//setObjectIDList
		
	public void setPollInterval(int secs)
	{	
		// Restarts only when an interval below 1 had stopped rescheduling and a positive one is
		// now given; the seconds are stored as milliseconds first, so the restarted task sees them.
		boolean restart = (pollInterval<1) && (secs > 0) && isAutoActive;
		pollInterval = secs*1000;
		if(restart)
		{
			restartPolling();
		}
	}
	
	public void stopPolling()
	{		
		if (logString == null)
		{
			logString = printStr  +" SnmpPoller : ";
		}

		String logCacheString = null;
		long st				= 0;
		long end			= 0;
		
		if ( ( clientID != 0 ) && logFlag )
		{
			logCacheString = logString + "stopPolling() : ";
			logType = loggerImpl.getLoggingType();
			
			switch ( logType )
			{
				case 2:
					loggerImpl.out ( logCacheString , 1 );
					break;
				
				case 3:
					st = System.currentTimeMillis();
					break;
			}
		}
		
		pollingStopped = true;
		sch.removeTask(this);
		
		
		if ( ( clientID != 0 ) && logFlag )
			{
				switch ( logType )
				{
					case 2:
						loggerImpl.out ( logCacheString+ "Returning" , 1);
						break;
					
					case 3:
						end = System.currentTimeMillis();
						loggerImpl.out ( logCacheString+ "Total time taken : "+ (end-st) +" ms " , 1 );
						break;
				}
			}
	}

	/**
	 * Applies the bean properties carried as a Hashtable in the event's new value.
	 *
	 */
	public void vetoableChange(PropertyChangeEvent pce) 
	{
		try
		{

			// Expects String values under VERSION, HOST, PORT, POLL, TIMEOUT and RETRIES, plus
			// AUTHPROT, USERNAME, AUTHPASS and PRIVPASS for version 3. A missing key or bad number
			// throws, the exception is only printed, and settings applied before that point stay
			// in effect.
			Hashtable beanHT = (Hashtable)pce.getNewValue();
		
			String ver = (String)beanHT.get("VERSION");
			// "-999" marks a value that has not been set; the change is never vetoed, it just
			// stops here.
			if(ver.equals("-999"))
			{
				System.out.println("SNMP Version is not set");
				return;
			}
			
			setTargetHost((String)beanHT.get("HOST"));
			setTargetPort(Integer.parseInt((String)beanHT.get("PORT")));
			setPollInterval(Integer.parseInt((String)beanHT.get("POLL")));
			setTimeout(Integer.parseInt((String)beanHT.get("TIMEOUT")));
			setRetries(Integer.parseInt( (String) beanHT.get("RETRIES")));
			
			// Versions other than "0", "1" and "3" keep the current SNMP version, while host,
			// port, interval, timeout and retries are still applied.
			if(ver.equals("0"))
			{
				setSnmpVersion(0);
			}
			else if(ver.equals("1"))
			{
				setSnmpVersion(1);
			}
			else if(ver.equals("3"))
			{
				setSnmpVersion(3);
				String authprot = (String)beanHT.get("AUTHPROT");
				// By this point version 3 has already been set, so returning here leaves it
				// without auth settings.
				if(authprot.equals("-999"))
				{
					System.out.println("The Auth Protocol is not set");
					return;
				}
				setAuthProtocol(Integer.parseInt(authprot));
				setPrincipal((String)beanHT.get("USERNAME"));
				setAuthPassword((String)beanHT.get("AUTHPASS"));
				setPrivPassword((String)beanHT.get("PRIVPASS"));
			}
		
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

    }//vetoableChange
}
