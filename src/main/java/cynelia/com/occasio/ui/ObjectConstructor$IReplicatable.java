package cynelia.com.occasio.ui;

import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableDefinition;

/**
 * Defined object that also exposes its replication definition.
 */
public interface ObjectConstructor$IReplicatable extends ObjectConstructor$IDefined {
    ReplicatableDefinition getReplication();
}
