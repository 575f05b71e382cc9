/*
 * Keeps a list of SpeechListener callbacks for speech engines and passes each engine event to
 * every registered listener in the order they were added. Registration, clearing and every notify
 * method lock on the engine object, so a listener added while events are being delivered waits
 * until the loop ends. Subclasses supply the initEngine and startEngine steps and call the
 * protected notify methods as events occur.
 */
package com.nd.pptshell.ai.speech;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSpeechEngine implements SpeechEngine
{




    /**
     * Starts empty, and addListener refuses null and any listener already present by equals, so
     * each listener is called at most once per event.
     */
    private List<SpeechListener> listeners = new ArrayList();

    public void addListener(SpeechListener listener)
    {
        synchronized (this)
        {
            if (listeners != null && listener != null && !listeners.contains(listener))
            {
                listeners.add(listener);
            }
        }
    }

    /**
     * Empties the list in place rather than replacing it, so the field keeps pointing at the same
     * list.
     */
    protected synchronized void removeAllListeners()
    {
        synchronized (this)
        {
            if (listeners != null)
            {
                listeners.removeAll(listeners);
            }
        }
    }

    protected synchronized void notifyError(int errorCode, String message)
    {
        synchronized (this)
        {
            if (listeners == null) return;
            // If a listener throws, delivery stops for the listeners after it, and the exception
            // reaches the caller once the lock is released.
            for (SpeechListener listener : listeners)
            {
                listener.onError(errorCode, message);
            }
        }
    }

    protected synchronized void notifyEngineSuccess()
    {
        synchronized (this)
        {
            if (listeners == null) return;
            for (SpeechListener listener : listeners)
            {
                listener.onEngineSuccess();
            }
        }
    }

    protected synchronized void notifyResult(String jsonResult, String localAudioPath)
    {
        synchronized (this)
        {
            if (listeners == null) return;
            for (SpeechListener listener : listeners)
            {
                listener.onResult(jsonResult, localAudioPath);
            }
        }
    }

    protected synchronized void notifyReplayCompleted()
    {
        synchronized (this)
        {
            if (listeners == null) return;
            for (SpeechListener listener : listeners)
            {
                listener.onReplayCompleted();
            }
        }
    }

    protected synchronized void notifyStart()
    {
        synchronized (this)
        {
            if (listeners == null) return;
            for (SpeechListener listener : listeners)
            {
                listener.onStart();
            }
        }
    }
    protected synchronized void notifyRealTimeVolume(double volume)
    {
        synchronized (this)
        {
            if (listeners == null) return;
            for (SpeechListener listener : listeners)
            {
                listener.onRealTimeVolume(volume);
            }
        }
    }

    /**
     * Abstract steps a subclass implements. Both receive the context, app id, a single listener
     * and an EngineConfig.
     */
    protected abstract void initEngine(Context context,String appId, SpeechListener listener, EngineConfig engineConfig);
    protected abstract void startEngine(Context context,String appId, SpeechListener listener, EngineConfig engineConfig);
}
