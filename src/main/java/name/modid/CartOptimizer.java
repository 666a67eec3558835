package name.modid;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cartoptimizer - TNTcart Sync Optimization Mod
 * 
 * Features:
 * - Packet batching to reduce network overhead
 * - Placement prediction for smoother client experience
 * - Explosion optimization for reduced visual lag
 * - Entity batching for efficient cart updates
 */
public class CartOptimizer implements ModInitializer 
{
	/**
	 * Differs from CartOptimizerClient.MOD_ID, which is "cartoptimizer", so the two classes log
	 * under different logger names.
	 */
	public static final String MOD_ID = "cart-optimizer";

	// This logger is used to write text to the console and the log file.
	// It is considered best practice to use your mod id as the logger's name.
	// That way, it's clear which mod wrote info, warnings, and errors.
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/**
	 * Registers nothing here; all setup happens in the client initializer.
	 */
	@Override
	public void onInitialize() {
	}
}
