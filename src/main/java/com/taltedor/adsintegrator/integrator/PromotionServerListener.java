/*
 * A background thread that, in each round, builds a PromotionFetcher from the current
 * ServerParams, fetches a promotion, hands it to the integrator and then sleeps. setParams should
 * come before start, because each round reads params. disable ends the loop by clearing the flag
 * and interrupting the sleep.
 */
package com.taltedor.adsintegrator.integrator;

import com.taltedor.adsintegrator.fetcher.PromotionFetcher;
import com.taltedor.adsintegrator.params.ServerParams;
import com.taltedor.adsintegrator.promotion.Promotion;

/** Fetches the promotion every {@code delay} seconds and hands it to the integrator, until disabled. */
public class PromotionServerListener extends Thread {
    private final int delay;
    private final PromotionIntegratorToUnity integrator;
    private ServerParams params;
    /**
     * volatile so the loop thread sees the change that disable makes from another thread.
     */
    private volatile boolean enabled = true;

    public PromotionServerListener(String name, int delay, PromotionIntegratorToUnity integrator) {
        super(name);
        this.delay = delay;
        this.integrator = integrator;
    }

    public void setParams(ServerParams params) {
        this.params = params;
    }

    public void disable() {
        enabled = false;
        interrupt();
    }

    @Override
    public void run() {
        while (enabled) {
            Promotion promotion = new PromotionFetcher(params).fetch();
            // Checked again after the fetch, which can take a while, so a promotion that arrives
            // after disable is dropped rather than shown.
            if (enabled) {
                integrator.updatePromotion(promotion);
            }
            try {
                // The multiplication is done in long so that a large delay cannot overflow int;
                // for example, 5 gives 5000 ms.
                Thread.sleep(delay * 1000L);
            } catch (InterruptedException e) {
                // An interrupt, such as the one from disable, ends the thread at once instead of
                // waiting out the sleep.
                return;
            }
        }
    }
}
