/*
 * Replacement for the outside library's class of the same name, which no registry serves: a named
 * thread that runs each scheduled Runnable at its Date; removeTask drops the pending runs of a task.
 */
package com.adventnet.utils;

import java.applet.Applet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Scheduler extends Thread
{
	private final List<Runnable> tasks = new ArrayList<>();
	private final List<Date> times = new ArrayList<>();

	private Scheduler(String name)
	{
		super(name);
		setDaemon(true);
	}

	public static Scheduler createScheduler(String name)
	{
		return new Scheduler(name);
	}

	public static Scheduler createScheduler(Applet applet, String name)
	{
		return new Scheduler(name);
	}

	public synchronized void scheduleTask(Runnable task, Date when)
	{
		tasks.add(task);
		times.add(when);
		notifyAll();
	}

	public synchronized void removeTask(Runnable task)
	{
		for(int i = tasks.size() - 1; i >= 0; i--)
			if(tasks.get(i) == task)
			{
				tasks.remove(i);
				times.remove(i);
			}
	}

	public void run()
	{
		while(true)
		{
			Runnable task;
			synchronized(this)
			{
				int next = -1;
				for(int i = 0; i < times.size(); i++)
					if(next < 0 || times.get(i).before(times.get(next)))
						next = i;
				long wait = next < 0 ? 0 : times.get(next).getTime() - System.currentTimeMillis();
				if(next < 0 || wait > 0)
				{
					try
					{
						wait(next < 0 ? 0 : wait);
					}
					catch(InterruptedException e)
					{
						return;
					}
					continue;
				}
				task = tasks.remove(next);
				times.remove(next);
			}
			try
			{
				task.run();
			}
			catch(RuntimeException e)
			{
				e.printStackTrace();
			}
		}
	}
}
