/*
 * Callback type that receives a TireStatus, which holds eye-closed and yawn flags from its
 * constructor and three angles set later through setters.
 */
package jalvatra.tracking;

public abstract class TireListener {
    abstract public void OnResult(TireStatus status);

    public static class TireStatus {
        public boolean yawned;
        public boolean eyeClosed;
        /**
         * Angles stay 0 until set, so an unset x angle counts as standard posture.
         */
        int xdegree;
        int ydegree;
        int zdegree;

        public TireStatus(boolean eyeClosed, boolean yawned) {
            this.eyeClosed = eyeClosed;
            this.yawned = yawned;
        }

        public boolean isTired() {
            return eyeClosed || yawned;
        }

        public void setXdegree(int xdegree) {
            this.xdegree = xdegree;
        }

        /**
         * Only x is compared: 19 passes, 20 fails.
         */
        public boolean isSitStandard() {
            return xdegree < Configuration.SIT_STANDARD;
        }

        public void setYdegree(int ydegree) {
            this.ydegree = ydegree;
        }

        public void setZdegree(int zdegree) {
            this.zdegree = zdegree;
        }
    }
}
