/*
 * Forwards each OfflineCallback event to a list of registered callbacks, each tagged with a name.
 * As an OfflineCallback.Stub it can be handed out as a single binder callback while fanning out to
 * many. Add, remove and dispatch all synchronize on the calls Vector. During dispatch, any entry
 * whose call is null or throws RemoteException is removed, so dead listeners are pruned on the
 * next event.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.remote;

import android.os.RemoteException;

import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;

import java.util.Iterator;
import java.util.Objects;
import java.util.Vector;

public class ArrayListCallback extends OfflineCallback.Stub {
    private String TAG = "ArrayListCallback.Remote";
    /**
     * Entries are PidItem wrappers. Adding does not check for duplicates, so the same name or
     * callback can appear more than once.
     */
    private final Vector<PidItem> calls = new Vector<>();
    SegmentSet segmentSet;

    public ArrayListCallback(SegmentSet segmentSet) {
        this.segmentSet = segmentSet;
    }

    /**
     * Null is rejected with false. A second registration under the same name adds a second entry.
     */
    public boolean addCallBack(OfflineCallback call, String name) {
        if (call == null) {
            return false;
        }
        synchronized (calls) {
            return calls.add(new PidItem(name, call));
        }
    }

    /**
     * Removes only the first entry whose callback has the same binder as call.
     */
    public boolean removeCallBack(OfflineCallback call) {
        boolean contains = calls.contains(call);
        if (call == null) {
            return false;
        }
        synchronized (calls) {
            // the list holds PidItem wrappers, so match on the wrapped callback's binder
            Iterator<PidItem> iterator = calls.iterator();
            while (iterator.hasNext()) {
                PidItem next = iterator.next();
                if (next.call != null && next.call.asBinder() == call.asBinder()) {
                    iterator.remove();
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Removes every entry whose name equals pid, not just the first.
     */
    public void removeCallBackByPid(String pid) {
        synchronized (calls) {
            Iterator<PidItem> iterator = calls.iterator();
            while (iterator.hasNext()) {
                PidItem next = iterator.next();
                if (!next.name.equals(pid)) {
                    continue;
                } else {
                    iterator.remove();
                }
            }
        }
    }

    public void clear() {
        synchronized (calls) {
            calls.clear();
        }
    }

    @Override
    public void onSavekeyEnd() {
        pidItemsForeach(new PidItemForeachAction() {
            @Override
            public boolean onAction(String pid, OfflineCallback call) {
                try {
                    call.onSavekeyEnd();
                    return true;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }, "onDownloadStart");
    }

    @Override
    public void onDownloadStart(SegmentSet segmentSet) {
        pidItemsForeach(new PidItemForeachAction() {
            @Override
            public boolean onAction(String pid, OfflineCallback call) {
                try {
                    call.onDownloadStart(segmentSet);
                    return true;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }, "onDownloadStart");
    }

    @Override
    public void onDownloadProgress(int index, long current, long totalsize, long totaltime, String bps) {
        pidItemsForeach(new PidItemForeachAction() {
            @Override
            public boolean onAction(String pid, OfflineCallback call) {
                try {
                    call.onDownloadProgress(index, current, totalsize, totaltime, bps);
                    return true;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }, "onDownloadProgress");
    }

    @Override
    public void onDownloadSuccess(SegmentSet segmentSet) {
        pidItemsForeach(new PidItemForeachAction() {
            @Override
            public boolean onAction(String pid, OfflineCallback call) {
                try {
                    call.onDownloadSuccess(segmentSet);
                    return true;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }, "onDownloadSuccess");
    }

    @Override
    public void onPause(int pausetype) {
        pidItemsForeach(new PidItemForeachAction() {
            @Override
            public boolean onAction(String pid, OfflineCallback call) {
                try {
                    call.onPause(pausetype);
                    return true;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }, "onPause");
    }

    @Override
    public void onRestart() {
        pidItemsForeach(new PidItemForeachAction() {
            @Override
            public boolean onAction(String pid, OfflineCallback call) {
                try {
                    call.onRestart();
                    return true;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }, "onRestart");
    }

    @Override
    public void onError(final int code, final String msg) {
        String log = "onError:item=" + segmentSet;
        pidItemsForeach(new PidItemForeachAction() {
            @Override
            public boolean onAction(String pid, OfflineCallback call) {
                try {
                    call.onError(code, msg);
                    return true;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }, "onError");
    }

    /**
     * Runs under the calls lock, so each remote call happens while holding it. When an entry is
     * removed, i is stepped back so the entry that shifts into its slot is not skipped. For [a, b,
     * c] with a failing, remove(0) moves b to 0, and i goes to -1 then back to 0 for b. isHaveHome
     * turns true only if an entry named "main" succeeded.
     */
    protected void pidItemsForeach(PidItemForeachAction action, String methodname) {
        synchronized (calls) {
            String log = "pidItemsForeach:methodname=" + methodname + ",calls=" + calls.size();
            boolean isHaveHome = false;
            for (int i = 0; i < calls.size(); i++) {
                PidItem pidItem = calls.get(i);
                OfflineCallback call = pidItem.call;
                log += ",item=" + pidItem.name;
                if (call != null) {
                    if (action.onAction(pidItem.name, call)) {
                        log += ",ok";
                        if ("main".equals(pidItem.name)) {
                            isHaveHome = true;
                        }
                    } else {
                        log += ",error";
                        calls.remove(i);
                        i--;
                    }
                } else {
                    log += ",error";
                    calls.remove(i);
                    i--;
                }
            }
            log += ",pidItems=" + calls.size() + ",isHaveHome=" + isHaveHome;
        }
    }

    /**
     * equals and hashCode use only name. Two items with the same name are equal even when their
     * callbacks differ, and an OfflineCallback never equals a PidItem.
     */
    protected static class PidItem {
        String name;
        OfflineCallback call;

        public PidItem(String name, OfflineCallback call) {
            this.name = name;
            this.call = call;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            PidItem item = (PidItem) o;
            return Objects.equals(name, item.name);
        }

        @Override
        public int hashCode() {

            return Objects.hash(name);
        }
    }

    /**
     * Returns false to have the entry removed from calls.
     */
    protected interface PidItemForeachAction {
        boolean onAction(String pid, OfflineCallback call);
    }
}
