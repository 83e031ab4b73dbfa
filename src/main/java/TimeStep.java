/**
 * Clock class for GTokenME.
 */
class TimeStep {
    final OtpGenerator generator;

    /**
     * Returns the current time period.
     * @return the current time period
     */
    public long currentStep() {
        // Counts whole periods since the epoch, e.g. 95 s with a 30 s period is step 3.
        long seconds = System.currentTimeMillis() / 1000;
        return seconds / getPeriod();
    }

    /**
     * Constructs a new TimeStep object.
     * @param generator the OtpGenerator object
     */
    TimeStep(OtpGenerator generator) {
        this.generator = generator;
    }

    /**
     * Returns the time period.
     * @return the time period
     */
    public int getPeriod() {
        return OtpGenerator.getPeriod(generator);
    }
}
