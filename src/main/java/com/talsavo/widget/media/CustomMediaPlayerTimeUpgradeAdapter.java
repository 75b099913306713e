/*
 * Adds 1000 ms of play time per non-final call and reports it to onPlayerTimeUpgrade in whole
 * multiples of getUpgradeFrequency, carrying the remainder. A finishing call flushes whatever
 * remains. The default frequency of 0 suppresses every report until a subclass overrides it.
 */
package com.talsavo.widget.media;

/**
 * 播放器播放时间升级接口，和CustomMediaPlayer配套使用
 */
public abstract class CustomMediaPlayerTimeUpgradeAdapter {

    private int playerTime;

    /**
     * 播放器时间升级接口
     *
     * @param isPlayFinish
     */
    public synchronized void upgradePlayerTime(boolean isPlayFinish, long playTime) {
        if(isPlayFinish) {
            int upgradeFrequency = getUpgradeFrequency();
            // Flushes only a positive leftover; for example, 500 ms remaining is reported once and
            // then reset.
            if(upgradeFrequency > 0 && playerTime > 0) {
                onPlayerTimeUpgrade(upgradeFrequency, playerTime, playTime);
                playerTime = 0;
            }
        } else {
            // 每次调用累计1秒（毫秒）
            playerTime += 1000;
            int upgradeFrequency = getUpgradeFrequency();

            if (upgradeFrequency > 0 && playerTime >= upgradeFrequency) {
                // With a frequency of 2500, the third call makes 3000. That reports 2500 and
                // carries 500 forward.
                int leaveTime = playerTime % upgradeFrequency;
                int upgradeTime = playerTime - leaveTime;

                playerTime = leaveTime;
                onPlayerTimeUpgrade(upgradeFrequency, upgradeTime, playTime);
            }
        }
    }

    /**
     * 获取升级的频繁时间（毫秒）
     *
     * @return
     */
    public int getUpgradeFrequency() {
        return 0;
    }

    /**
     * 升级播放器时间
     *
     * @param upgradeFrequency
     * @param upgradeTime
     */
    public abstract void onPlayerTimeUpgrade(int upgradeFrequency, int upgradeTime, long playTime);
}
