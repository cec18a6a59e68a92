package com.zenratia.roth

/**
 * Параметры RuStore-биллинга. Без consoleApplicationId покупка не запустится:
 *  - consoleApplicationId — ID приложения в кабинете RuStore.
 *  - productId — ID продукта подписки.
 *  - deeplinkScheme — схема для перехвата результата оплаты.
 */
object BillingConfig {
    const val consoleApplicationId = "YOUR_CONSOLE_APPLICATION_ID"
    const val productId = "calendar_premium"
    /**
     * This scheme is passed to the billing client factory in RuStoreBilling.ensure.
     */
    const val deeplinkScheme = "roth-calendar-billing"
}
