/*
 * Changes how the server's stats view draws and replaces one of its text lines with a smoothed
 * ticks-per-second reading. Painting gets antialiasing and the shared monospaced font before the
 * original drawing runs. Each tick compares the server's tick count and wall-clock time with the
 * previous tick's values, kept in fields added to the component.
 */
package com.telnoza.mixin;

import com.telnoza.util.FontUtil;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Locale;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.gui.StatsComponent;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(StatsComponent.class)
public class StatsComponentMixin {
    @Shadow @Final
    private MinecraftServer server;
	@Shadow @Final
	private String[] msgs;

	/**
	 * Server tick count and wall-clock milliseconds at the previous tick call; both start at zero.
	 */
	@Unique
	private long lastTickCount;

	@Unique
	private long lastTime;

	@Unique
	private double currentTps;

	@Inject(method = "paint", at = @At("HEAD"))
	public void paint(Graphics g, CallbackInfo ci) {
		if (g instanceof Graphics2D g2d) {
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}

		g.setFont(FontUtil.JETBRAINS_MONO);
	}

	@Inject(method = "tick", at = @At("TAIL"))
    public void tick(CallbackInfo ci) {
        long currentTick = server.getTickCount();
        long currentTime = System.currentTimeMillis();

        // Skips the first call, while lastTime is still zero, and any call where the clock has not
        // advanced, which would divide by zero or go negative.
        if (lastTime > 0 && currentTime > lastTime) {
            long tickDiff = currentTick - lastTickCount;
            long timeDiff = currentTime - lastTime;

            // For example, 40 ticks over 2000 ms gives 20.0.
            double instantaneousTps = tickDiff * 1000.0 / timeDiff;

            // exponential smoothing of the measured TPS
            currentTps = currentTps * 0.8 + instantaneousTps * 0.2;
        }

        lastTickCount = currentTick;
        lastTime = currentTime;

        // Written at the end of tick, so it overwrites whatever the original tick left in slot 2;
        // Locale.ROOT keeps a dot as the decimal separator.
        msgs[2] = String.format(Locale.ROOT, "TPS: %.2f", currentTps);
    }
}
