package com.dradedor.saumo.activities;

class AnimationDelayRunnable implements Runnable {
    final SlideAnimationListener slideListener;

    AnimationDelayRunnable(SlideAnimationListener slideListener) {
        this.slideListener = slideListener;
    }

    /**
     * Runs on its own thread so the sleeps do not block the UI, and posts view changes through the
     * handler. The Facebook button appears at 400 ms and the options at 1100 ms. isFirstLaunch is
     * cleared even after an interrupt.
     */
    public void run() {
        try {
            //On attend avant d'afficher le bouton Facebook
            Thread.sleep(400);
            slideListener.panel.accueilActivity.handler.post(new ShowFacebookRunnable(this));
            // Petite pause
            Thread.sleep(700);
            // On affiche les options
            slideListener.panel.accueilActivity.handler.post(new ShowOptionsRunnable(this));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // L'animation de lancement n'est plus à jouer
        slideListener.panel.accueilActivity.isFirstLaunch = false;
    }
}
