/*
 * Two-state climate flag; LeafStatusResult maps operation "START" to ON, everything else OFF.
 */
package evnelix.quickLeaf.domain

enum class HvacStatus {
    ON,
    OFF,
}
