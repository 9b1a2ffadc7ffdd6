package tomato.temperature200.manual

/**
 * Marker interface for view holders
 */
interface ButterViewHolder
