/*
 * Lists three operation outcomes; NCSStatusResult reports START_BATTERY for every status.
 */
package evnelix.quickLeaf.domain

enum class OperationResult {
    START, START_BATTERY, NG
}
