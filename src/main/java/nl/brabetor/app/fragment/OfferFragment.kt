package nl.brabetor.app.fragment

const val ARG_OFFER_ID = "offerId"
const val ARG_FLIER_ID = "flierId"
/**
 * Request codes must stay distinct so results from each started screen can be told apart.
 */
private const val FLYER_ACTIVITY_REQUEST_CODE = 10001
private const val STORE_VIEW_REQUEST_CODE = 10000
private const val STORE_VIEW_OFFERS_REQUEST_CODE = 10002
/**
 * Tag values for open and closed state.
 */
private const val TAG_OPEN: String = "open"
private const val TAG_CLOSE: String = "closed"
const val ARG_STYLE: String = "dialog_style"
private const val ARG_OFFER: String = "offer"
