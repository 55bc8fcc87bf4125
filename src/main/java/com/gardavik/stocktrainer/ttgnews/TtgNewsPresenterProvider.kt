package com.gardavik.stocktrainer.ttgnews

/**
 * Holds a single global presenter slot. Registering replaces any earlier presenter.
 */
class TtgNewsPresenterProvider {
    companion object {
        /**
         * This is a strong reference, kept until the presenter is deregistered or replaced. The
         * value is null when no presenter is registered.
         */
        var ttgNewsPresenter: TtgNewsPresenter? = null

        /**
         * Function to deregister presenter.
         */
        fun deregisterPresenter() {
            ttgNewsPresenter = null
        }

        /**
         * Function to get the current presenter if any is registered.
         */
        fun getPresenter(): TtgNewsPresenter? {
            return ttgNewsPresenter
        }

        /**
         * Function to register a provided presenter.
         */
        fun registerPresenter(presenter: TtgNewsPresenter) {
            ttgNewsPresenter = presenter
        }
    }
}
