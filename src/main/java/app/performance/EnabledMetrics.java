/*
 * Holds three on/off switches for rendering, CPU and memory metrics, set only through the
 * constructors and read through the getters. Instances compare and hash by all three flags, and
 * copy returns a fresh instance with the same flags.
 */
package app.performance;

/**
 * Flags to control which categories of performance metrics to enable.
 */
public final class EnabledMetrics {
    private boolean rendering;
    private boolean cpu;
    private boolean memory;

    public EnabledMetrics(boolean rendering, boolean cpu, boolean memory) {
        this.rendering = rendering;
        this.cpu = cpu;
        this.memory = memory;
    }

    /**
     * Convenience constructor that sets all metric flags to the same value.
     * @param allEnabled whether all metrics should be enabled
     */
    public EnabledMetrics(boolean allEnabled) {
        this(allEnabled, allEnabled, allEnabled);
    }

    public final  EnabledMetrics copy() {
      return new  EnabledMetrics(rendering, cpu, memory);
    }

    @Override
    public boolean equals(Object other) {
      // instanceof is false for null, so equals(null) returns false.
      if (!(other instanceof  EnabledMetrics)) return false;
      EnabledMetrics typed = (EnabledMetrics)other;
      return (this.rendering == typed.rendering)
        && (this.cpu == typed.cpu)
        && (this.memory == typed.memory);
    }

    @Override
    public int hashCode() {
      // Combines the flags in field order with multiplier 31; with all three false, each
      // Boolean.hashCode is 1237, giving 1237, then 31*1237+1237=39584, then
      // 31*39584+1237=1228341.
      int result = Boolean.hashCode(this.rendering);
      int mult = 31;
      result = (mult * result) + Boolean.hashCode(this.cpu);
      result = (mult * result) + Boolean.hashCode(this.memory);
      return result;
    }

    @Override
    public String toString() {
      return "EnabledMetrics(rendering=" + this.rendering + ", cpu=" + this.cpu + ", memory=" + this.memory + ")";
    }

    public final boolean isCpu() { return this.cpu; }

    public final boolean isMemory() { return this.memory; }

    public final boolean isRendering() { return this.rendering; }
}
