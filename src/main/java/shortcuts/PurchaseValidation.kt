package shortcuts

/**
 * States of a purchase validation as the subscriptions screen shows them.
 */
class PurchaseValidation private constructor() {
    enum class Status { CHECKING, SUCCESS, ERROR }
}
